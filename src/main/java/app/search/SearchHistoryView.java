/*
 * View contract driven by SearchHistoryPresenter: history visibility, a no-history state, the
 * adapter it fills, and the Activity it checks before each update.
 */
package app.search;

import android.app.Activity;

import com.galvonex.search.all.history.NewSearchHistoryAdapter;

public interface SearchHistoryView {
    void showNoHistory();

    void setHistoryVisible(boolean visible);

    NewSearchHistoryAdapter getHistoryAdapter();

    Activity getActivity();
}
