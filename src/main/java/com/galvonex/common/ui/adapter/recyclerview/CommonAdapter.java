package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * RecyclerView adapter for a list where every row uses the same layout. Subclasses fill a row in
 * convert; onViewBound is called once per created row, for set-up that does not depend on the
 * item. The list is used as given, so changes to it show after a notify call.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final int layoutId;
    private final List<T> datas;
    private MultiItemTypeAdapter.OnItemClickListener onItemClickListener;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }

    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = ViewHolder.createViewHolder(context, parent, layoutId);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, holder, position);
            }
        });
        onViewBound(holder, holder.itemView);
        return holder;
    }

    /** Taps on a row go to listener, with the row's position in the list. */
    public void setOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Called once for each newly created row, before it is first bound. */
    public void onViewBound(ViewHolder holder, View itemView) {
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, datas.get(position), position);
    }

    /** Fills holder's row with item, the element at position. */
    protected abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
