package adapterdelegate;

import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import delegate.ItemLayoutDelegate;
import delegate.ItemViewDelegate;

/**
 * One row kind of a multi-type list: its layout, which items it draws and how it fills a row.
 * It serves MultiItemTypeAdapter as its layout and view delegate.
 */
public interface ItemTypeDelegate<T> extends ItemViewDelegate<T>, ItemLayoutDelegate<T> {

    int getLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);

    @Override
    default int getLayoutRes() {
        return getLayoutId();
    }

    @Override
    default void onViewCreated(ViewHolder holder, View itemView) {
    }

    @Override
    default boolean isForItem(T item, int position) {
        return isForViewType(item, position);
    }

    @Override
    default void bindItem(ViewHolder holder, T item, int position) {
        convert(holder, item, position);
    }
}
