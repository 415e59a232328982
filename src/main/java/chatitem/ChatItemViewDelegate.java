package chatitem;

import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import adapter.ItemViewDelegate;
import delegate.ItemLayoutDelegate;

/**
 * A chat message row drawn in a shared container: the row supplies the layout of its message
 * content and binds that content; partial rebinds carry the adapter's payloads. A row that is
 * also an {@link ItemViewDelegate} may give isForViewType/convert instead of matches/bindContent;
 * one that is an {@link ItemLayoutDelegate} has its container from there.
 */
public interface ChatItemViewDelegate<T> {

    /** Layout of the message content inside the container. */
    @SuppressWarnings("unchecked")
    default int getContentLayoutRes() {
        return ((ItemViewDelegate<T>) this).getLayoutId();
    }

    /** Fills the message content of the row at position. */
    @SuppressWarnings("unchecked")
    default void bindContent(ViewHolder holder, T item, int position) {
        ((ItemViewDelegate<T>) this).convert(holder, item, position);
    }

    /** Binds the row again; payloads name the parts that changed (empty: the whole row). */
    default void bindItemWithPayloads(ViewHolder holder, T item, int position, List<Object> payloads) {
        bindData(holder, item, position);
    }

    /** Binds the whole row: the container, then the content. */
    default void bindData(ViewHolder holder, T item, int position) {
        bindContent(holder, item, position);
    }

    /** Layout of the row container that holds the content. */
    default int getContainerLayout() {
        return ((ItemLayoutDelegate<?>) this).getLayoutRes();
    }

    /** One-time setup of a row: puts the content into the container. */
    default void inflateContent(ViewHolder holder, View itemView) {
        ((ItemLayoutDelegate<?>) this).onViewCreated(holder, itemView);
    }

    @SuppressWarnings("unchecked")
    default boolean matches(T item, int position) {
        return ((ItemViewDelegate<T>) this).isForViewType(item, position);
    }
}
