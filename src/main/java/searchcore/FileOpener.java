package searchcore;

import android.text.TextUtils;

import com.galvonex.search.base.SearchBaseFragment;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import app.appcenter2.JsonPayload;
import app.search2.SearchRequests;
import search.ui.SearchQuery;

/**
 * Runs the searches of one search fragment: each doSearch sends the query's keyword through
 * SearchRequests as the fragment's searchType and hands the hits back to the fragment.
 */
public class FileOpener implements SearchRequests.SearchCallback {

    private final SearchBaseFragment fragment;
    private final SearchQuery query;
    private boolean running;

    public FileOpener(SearchBaseFragment fragment, SearchQuery query) {
        this.fragment = fragment;
        this.query = query;
    }

    public void start() {
        running = true;
    }

    /** Stops the engine; answers still on the way are dropped. */
    public void cancel() {
        running = false;
    }

    /** Searches the query's current keyword; an empty keyword shows no hits. */
    public void search() {
        if (!running) {
            return;
        }
        String keyword = query.getKeyword();
        if (TextUtils.isEmpty(keyword)) {
            fragment.showResults(new ArrayList<SearchInfo>());
            return;
        }
        JsonPayload payload = new JsonPayload();
        payload.message = keyword;
        payload.type = query.getLimit();
        SearchRequests.searchContactsByType(fragment.getSearchType(), payload, this);
    }

    @Override
    public void onResult(String keyword, int searchType, List<SearchInfo> infoList, boolean more, boolean fromLocal) {
        // An answer for a keyword no longer searched is dropped.
        if (running && TextUtils.equals(keyword, query.getKeyword())) {
            fragment.showResults(infoList);
        }
    }

    @Override
    public void onError(int searchType, String error) {
        if (running) {
            fragment.showResults(new ArrayList<SearchInfo>());
        }
    }
}
