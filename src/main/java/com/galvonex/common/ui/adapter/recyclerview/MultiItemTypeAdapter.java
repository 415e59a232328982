package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import chatitem.ChatItemViewDelegate;
import delegate.ItemLayoutDelegate;
import delegate.ItemViewDelegate;

/**
 * RecyclerView adapter whose rows may use a layout per view type. Subclasses name the layout of a
 * type and fill a row in convert; taps and long taps on a row go to the OnItemClickListener with
 * the row's position in {@link #getDatas()}.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        /** A listener that only wants clicks leaves long clicks unhandled. */
        default boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }

    /** An OnItemClickListener that does nothing; subclasses override what they need. */
    public static class SimpleOnItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        }
    }

    protected final Context mContext;
    protected List<T> mDatas;
    private OnItemClickListener onItemClickListener;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * The layout of rows of viewType: by default the layout of the delegate registered as that
     * view type (an {@link ItemLayoutDelegate}).
     */
    protected int getItemLayoutId(int viewType) {
        return ((ItemLayoutDelegate<?>) delegates.get(viewType)).getLayoutRes();
    }

    /** Fills holder's row with item, the element at position; by default its delegate binds it. */
    protected void convert(ViewHolder holder, T item, int position) {
        delegates.get(getItemViewType(position)).bindItem(holder, item, position);
    }

    /**
     * Adds a row kind: the first delegate whose isForItem accepts an item draws it, and its index
     * is the row's view type.
     */
    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    /** Whether the rows of this list can be selected; the lists that allow it say so. */
    public boolean supportsSelection() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        if (delegates.isEmpty()) {
            return super.getItemViewType(position);
        }
        T item = mDatas.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForItem(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no delegate for the item at position " + position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, getItemLayoutId(viewType));
        if (!delegates.isEmpty() && delegates.get(viewType) instanceof ItemLayoutDelegate) {
            ((ItemLayoutDelegate<?>) delegates.get(viewType)).onViewCreated(holder, holder.itemView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                return onItemClickListener != null && position != RecyclerView.NO_POSITION
                        && onItemClickListener.onItemLongClick(v, holder, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    /** Rows whose delegate takes payloads get them; the others are bound in full. */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!delegates.isEmpty() && delegates.get(getItemViewType(position)) instanceof ChatItemViewDelegate) {
            ((ChatItemViewDelegate<T>) delegates.get(getItemViewType(position)))
                    .bindItemWithPayloads(holder, mDatas.get(position), position, payloads);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
