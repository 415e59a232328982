package com.galvonex.attendance.ui.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yhej.yzj.R;

/**
 * Endless list of data rows built by the subclass, followed by a text footer while a page is
 * loading or after it failed.
 */
public abstract class SASimpleEndlessAdapter<T> extends SABaseEndlessAdapter<T> {

    private static final int TYPE_FOOTER = -1;

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract int getDataItemViewType(int position);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return onCreateItemViewHolder(parent, viewType);
        }
        TextView footer = new TextView(parent.getContext());
        footer.setPadding(0, 24, 0, 24);
        footer.setGravity(android.view.Gravity.CENTER);
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < dataList.size()) {
            onBindItemViewHolder(holder, position);
        } else {
            ((TextView) holder.itemView).setText(state == STATE_LOADING ? R.string.sa_list_loading : R.string.sa_list_load_failed);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position < dataList.size() ? getDataItemViewType(position) : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        return dataList.size() + (state == STATE_IDLE ? 0 : 1);
    }
}
