package chatitem;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A chat message row drawn in a shared container: the row supplies the layout of its message
 * content and binds that content; partial rebinds carry the adapter's payloads.
 */
public interface ChatItemViewDelegate<T> {

    /** Layout of the message content inside the container. */
    int getContentLayoutRes();

    /** Fills the message content of the row at position. */
    void bindContent(ViewHolder holder, T item, int position);

    /** Binds the row again; payloads name the parts that changed (empty: the whole row). */
    void bindItemWithPayloads(ViewHolder holder, T item, int position, List<Object> payloads);
}
