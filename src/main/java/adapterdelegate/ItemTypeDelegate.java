package adapterdelegate;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

/**
 * One row kind of a multi-type list: its layout, which items it draws and how it fills a row.
 */
public interface ItemTypeDelegate<T> {

    int getLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);
}
