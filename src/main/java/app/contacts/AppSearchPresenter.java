package app.contacts;

import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.ui.adapter.SearchAppMsgAdapter;

import java.util.List;

import com.melvenix.android.domain.AppInfo;

/**
 * Result-list side of app search. setFooterState lets callers drive paging through the
 * footer.
 */
public interface AppSearchPresenter extends mvp.IView<AppSearchView> {
    void showSearchLoading();
    void showSearchResults(List<AppInfo> list);
    void setResultCount(int size);
    void showSearchEmpty();
    void hideSearchEmpty();
    void clearResults();
    /** True once the screen is closing: answers that arrive then are dropped. */
    boolean isViewFinishing();
    void setFooterState(LoadingFooter.State state);
    SearchAppMsgAdapter getAdapter();
    void refreshSearch();
}
