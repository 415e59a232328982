package contract;

import request.SearchRequest;
import search.ui.SearchQuery;

/**
 * Runs the searches of one search screen.
 */
public interface SearchPresenter {

    /** Starts a new search for keyword, replacing the results shown. */
    void search(String keyword);

    /** Loads the page that request describes and appends its results. */
    void requestSearch(SearchRequest request);

    void setQuery(SearchQuery query);

    /** Drops the running search; quit also ends the presenter for good. */
    void cancelSearch(boolean quit);
}
