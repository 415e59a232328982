package adapter;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import chatitem.ChatItemViewDelegate;

/**
 * One kind of row of a multi-type list: its content layout, which items it draws and how it binds
 * one. A row that is also a {@link ChatItemViewDelegate} may give matches/bindContent instead.
 */
public interface ItemViewDelegate<T> {

    int getLayoutId();

    @SuppressWarnings("unchecked")
    default boolean isForViewType(T item, int position) {
        return ((ChatItemViewDelegate<T>) this).matches(item, position);
    }

    @SuppressWarnings("unchecked")
    default void convert(ViewHolder holder, T item, int position) {
        ((ChatItemViewDelegate<T>) this).bindContent(holder, item, position);
    }
}
