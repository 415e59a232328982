package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A CommonAdapter whose rows can be rebound in part: a bind with payloads goes to convertWithPayloads,
 * a full bind to convert.
 */
public abstract class CommonPayloadsAdapter<T> extends CommonAdapter<T> {

    private final List<T> items;

    public CommonPayloadsAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
        items = datas;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            convertWithPayloads(holder, items.get(position), position, payloads);
        }
    }

    /** Rebinds the parts of holder's row that payloads name. */
    protected abstract void convertWithPayloads(ViewHolder holder, T item, int position, List<Object> payloads);
}
