package delegate;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

/**
 * One kind of row of a multi-type list: which items it draws and how it binds one.
 */
public interface ItemViewDelegate<T> {

    boolean isForItem(T item, int position);

    void bindItem(ViewHolder holder, T item, int position);
}
