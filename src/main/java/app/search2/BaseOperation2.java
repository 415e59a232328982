package app.search2;

import com.galvonex.search.entity.SearchInfo;

import java.util.List;

import app.appcenter2.JsonPayload;
import search.ui.SearchQuery;

/**
 * Contact search of one search type through SearchRequests; an answer reaches the callback only
 * while no later search or cancel came after its query.
 */
public class BaseOperation2 extends AttendEvent {

    private final int searchType;
    private final SearchRequests.SearchCallback callback;
    private int generation;

    public BaseOperation2(SearchQuery query, int searchType, SearchRequests.SearchCallback callback) {
        this.searchType = searchType;
        this.callback = callback;
    }

    @Override
    public void search(JsonPayload payload) {
        final int current = ++generation;
        SearchRequests.searchContactsByType(searchType, payload, new SearchRequests.SearchCallback() {
            @Override
            public void onResult(String keyword, int type, List<SearchInfo> infoList, boolean more, boolean fromLocal) {
                if (current == generation) {
                    callback.onResult(keyword, type, infoList, more, fromLocal);
                }
            }

            @Override
            public void onError(int type, String error) {
                if (current == generation) {
                    callback.onError(type, error);
                }
            }
        });
    }

    @Override
    public void cancel() {
        generation++;
    }
}
