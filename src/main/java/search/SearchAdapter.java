package search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import search.ui.SearchQuery;
import search.ui.SearchResultHolder;
import com.yhej.yzj.R;

/**
 * The result list of a search screen. Person hits carry a check mark when the person is in the
 * selected list given with setData; the typed keywords are coloured in each row.
 */
public class SearchAdapter extends BaseAdapter {

    private final Context context;
    private final List<SearchInfo> results = new ArrayList<>();
    private List<PersonDetail> selected = new ArrayList<>();
    private List<String> keywords = new ArrayList<>();
    private SearchQuery query;

    public SearchAdapter(Context context, SearchQuery query) {
        this.context = context;
        this.query = query;
    }

    /** The list of selected persons; it is kept, not copied, so picks change it in place. */
    public void setData(List<PersonDetail> selected) {
        this.selected = selected == null ? new ArrayList<PersonDetail>() : selected;
        notifyDataSetChanged();
    }

    public void bindQuery(SearchQuery query) {
        this.query = query;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords == null ? new ArrayList<String>() : keywords;
        notifyDataSetChanged();
    }

    /** Adds a page of hits; replace drops the hits shown before. */
    public void appendResults(List<SearchInfo> page, boolean replace) {
        if (replace) {
            results.clear();
        }
        if (page != null) {
            results.addAll(page);
        }
    }

    public void clear() {
        results.clear();
        notifyDataSetChanged();
    }

    public boolean isSelected(PersonDetail person) {
        return indexOfSelected(person) >= 0;
    }

    /** Puts person into the selected list or takes it out. */
    public void setSelected(PersonDetail person, boolean select) {
        int index = indexOfSelected(person);
        if (select && index < 0) {
            selected.add(person);
        } else if (!select && index >= 0) {
            selected.remove(index);
        }
        notifyDataSetChanged();
    }

    private int indexOfSelected(PersonDetail person) {
        if (person == null) {
            return -1;
        }
        for (int i = 0; i < selected.size(); i++) {
            if (TextUtils.equals(selected.get(i).id, person.id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public SearchInfo getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each row is bound by a SearchResultHolder: section header and "more" footer by search type,
     * the typed keywords coloured, and a check on persons and groups in the selected list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false);
            holder = new SearchResultHolder(convertView, context);
            holder.setSelectMode(true);
            convertView.setTag(holder);
        } else {
            holder = (SearchResultHolder) convertView.getTag();
        }
        holder.setSelectedPersons(selected);
        SearchInfo info = getItem(position);
        SearchInfo prev = position > 0 ? getItem(position - 1) : null;
        SearchInfo next = position + 1 < getCount() ? getItem(position + 1) : null;
        holder.bind(info, position, prev, next, TextUtils.join(" ", keywords), false, info.messageNumFound,
                false, false, info.hasMore, false, query);
        return convertView;
    }
}
