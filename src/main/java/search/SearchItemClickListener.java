package search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galvonex.search.entity.SearchInfo;

import contract.SearchView;
import contract.SelectCallback;
import search.ui.SearchQuery;

/**
 * Clicks on search results: a person is picked or, when already picked, taken back; a group ends
 * the search with the group as its result.
 */
public class SearchItemClickListener implements AdapterView.OnItemClickListener {

    private final SelectCallback callback;
    private final SearchAdapter adapter;
    private final SearchQuery query;

    public SearchItemClickListener(SelectCallback callback, SearchAdapter adapter, SearchQuery query) {
        this.callback = callback;
        this.adapter = adapter;
        this.query = query;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof SearchInfo)) {
            // header and footer rows
            return;
        }
        SearchInfo info = (SearchInfo) item;
        if (info.person != null) {
            boolean select = !adapter.isSelected(info.person);
            if (query == null || !query.isLocked()) {
                adapter.setSelected(info.person, select);
            }
            callback.onPersonSelected(info.person, select);
        } else if (info.group != null && callback instanceof SearchView) {
            Intent data = new Intent();
            data.putExtra("group", info.group);
            ((SearchView) callback).onFinishWithIntent(data);
        }
    }
}
