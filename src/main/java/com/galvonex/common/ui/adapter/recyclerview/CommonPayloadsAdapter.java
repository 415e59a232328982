package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A CommonAdapter whose rows can be rebound in part: a bind with payloads goes to convertPayloads
 * (by default convertWithPayloads, the other name subclasses use), a full bind to convert.
 */
public abstract class CommonPayloadsAdapter<T> extends CommonAdapter<T> {

    protected final List<T> datas;

    public CommonPayloadsAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
    }

    @Override
    public void onViewBound(ViewHolder holder, View itemView) {
        onViewHolderCreated(holder, itemView);
    }

    /** Called once for each newly created row. */
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            convertPayloads(holder, datas.get(position), position, payloads);
        }
    }

    /** Rebinds the parts of holder's row that payloads name. */
    protected void convertPayloads(ViewHolder holder, T item, int position, List<Object> payloads) {
        convertWithPayloads(holder, item, position, payloads);
    }

    protected void convertWithPayloads(ViewHolder holder, T item, int position, List<Object> payloads) {
    }
}
