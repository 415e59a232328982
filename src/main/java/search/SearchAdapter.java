package search;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import search.ui.SearchQuery;

/**
 * The result list of a search screen. Person hits carry a check mark when the person is in the
 * selected list given with setData; the typed keywords are coloured in each row.
 */
public class SearchAdapter extends BaseAdapter {

    private static final int HIGHLIGHT_COLOR = 0xFF3CBAFF;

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            row = new CheckedTextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            TypedValue mark = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, mark, true)) {
                row.setCheckMarkDrawable(mark.resourceId);
            }
        }
        SearchInfo info = getItem(position);
        String title;
        if (info.person != null) {
            title = info.person.name;
            row.setChecked(isSelected(info.person));
        } else {
            title = info.group != null ? info.group.groupId : "";
            row.setChecked(false);
        }
        row.setText(highlight(title == null ? "" : title));
        return row;
    }

    private CharSequence highlight(String text) {
        SpannableString spannable = new SpannableString(text);
        String lower = text.toLowerCase();
        for (String keyword : keywords) {
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            String key = keyword.toLowerCase();
            int start = lower.indexOf(key);
            while (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = lower.indexOf(key, start + key.length());
            }
        }
        return spannable;
    }
}
