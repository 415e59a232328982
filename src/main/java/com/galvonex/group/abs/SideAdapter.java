package com.galvonex.group.abs;

import android.content.Context;
import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * A one-layout list whose rows are grouped by index letter, for a SideLayout. The list may sit
 * below headerCount header rows; positions given to getGroupName include them.
 */
public abstract class SideAdapter<T> extends CommonPayloadsAdapter<T> {

    private int headerCount;
    private Map<String, Integer> counts;
    private MultiItemTypeAdapter.OnItemClickListener itemEventListener;

    public SideAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    public List<T> getItems() {
        return datas;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    /** Number of rows under each index letter. */
    public void setCounts(Map<String, Integer> counts) {
        this.counts = counts;
    }

    /** Index letter of the list row at pos (header rows included), or null. */
    public abstract String getGroupName(int pos);

    /** List position (header rows included) of the first row under letter, or -1. */
    public int getPositionForGroup(String letter) {
        if (counts != null && !counts.containsKey(letter)) {
            return -1;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (letter.equals(getGroupName(i + headerCount))) {
                return i + headerCount;
            }
        }
        return -1;
    }

    /** Taps and long presses on a row go to listener. */
    public void setOnItemEventListener(MultiItemTypeAdapter.OnItemClickListener listener) {
        itemEventListener = listener;
        setOnItemClickListener(listener);
    }

    @Override
    public void onViewHolderCreated(final ViewHolder holder, View itemView) {
        itemView.setOnLongClickListener(v -> itemEventListener != null
                && holder.getAdapterPosition() >= 0
                && itemEventListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
    }
}
