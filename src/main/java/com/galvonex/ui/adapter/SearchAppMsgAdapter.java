package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.AppLink;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list adapter of the app-message search results (SearchAppMsgActivity): one row per message,
 * showing its title and carrying its AppLink under the tag search_app_msg_filter.
 */
public class SearchAppMsgAdapter extends BaseAdapter {

    private final Context context;
    private final List<AppLink> items = new ArrayList<>();

    public SearchAppMsgAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the rows (a new search). */
    public void setItems(List<AppLink> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /** Appends the rows of the next page. */
    public void addItems(List<AppLink> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public List<AppLink> getDataList() {
        return items;
    }

    /** The message of the last row, where the next page starts; "" without rows. */
    public String getLastMessageId() {
        return items.isEmpty() ? "" : items.get(items.size() - 1).getMsgId();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(32, 24, 32, 24);
        row.setText(items.get(position).getTitle());
        row.setTag(R.id.search_app_msg_filter, items.get(position));
        return row;
    }
}
