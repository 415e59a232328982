package contract;

import android.content.Intent;

import com.galvonex.search.entity.SearchInfo;
import com.melvenix.android.ui.view.LoadingFooter;

import java.util.List;

/**
 * The screen side of a search: receives results and state from its {@link SearchPresenter},
 * always on the main thread.
 */
public interface SearchView {

    void setPresenter(SearchPresenter presenter);

    void onSuggestions(List<SearchInfo> suggestions, String keyword);

    /** tag: the page the results belong to; local: found on the device rather than the server. */
    void onSearchResult(int tag, List<SearchInfo> results, String query, boolean local);

    void onClearResults();

    void onFooterStateChanged(LoadingFooter.State state);

    void onFinishWithIntent(Intent data);
}
