/*
 * Shows a mixed list in which the org rows (items that are EventBus instances) can be tapped, or
 * long-pressed and dragged. While binding an org row, a touch listener is installed: a down
 * records the pressed position and time, a move after 500 ms reports a long press, and an up
 * before 500 ms reports a click with the row's OrgInfo. The recorded pressedPosition is then read
 * by onDrop and moveItem, which report drops to the ActionListener or reorder the list. Rows get
 * touch handling only when a listener is already set, so setListener should come before binding.
 */
package com.galvonex.contact.navorg.providers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

import orgitem.EventBus;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.yhej.yzj.R;

import java.util.List;

import yzj.multitype.MultiTypeAdapter;

public class OrganStructMainAdapter extends MultiTypeAdapter {

    /**
     * The list passed to the constructor; moveItem reorders this list in place.
     */
    private List<Object> items;
    /**
     * Set on each ACTION_DOWN and used as the source position whenever a drop is reported.
     */
    private int pressedPosition;
    private ActionListener listener;

    public interface ActionListener {

        void onDrop(int oldPosition, int newPosition);

        void onLongPress(RecyclerView.ViewHolder holder);

        void onItemClick(OrgInfo orgInfov);

    }

    public OrganStructMainAdapter(@NonNull List<Object> items) {
        super(items);
        this.items = items;
    }

    /**
     * True only for a non-null list, a position below its size, and an EventBus element; for
     * example, with 3 items, position 3 gives false.
     */
    public boolean isOrgItem(int position) {
        return items != null && position < items.size() && items.get(position) instanceof EventBus;
    }

    /**
     * Reports a move from the last pressed row to toPosition, so a touch must have set
     * pressedPosition first.
     */
    public void onDrop(int toPosition) {
        Logger.d("OrganStructMainAdapter:ondropListener");
        listener.onDrop(pressedPosition, toPosition);
    }

    public void onDragEnd(int toPosition) {

    }

    /**
     * When the target is not an org row, the list is left unchanged, a drop from the pressed row
     * is reported, and false is returned; otherwise the item is moved and true is returned.
     */
    public boolean moveItem(int fromPosition, int toPosition) {
        if (!isOrgItem(toPosition)) {
            listener.onDrop(pressedPosition, toPosition);
            return false;
        }
        final Object person = items.remove(fromPosition);
        // The item is inserted at toPosition so the list matches the move announced below. For
        // example, moving 1 to 4 inserts at index 4.
        items.add(toPosition, person);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only org rows get a touch listener, and only once a listener exists, since every branch
        // below calls it.
        if (isOrgItem(position) && listener != null) {
            View itemView=holder.itemView;
            RelativeLayout rootView = itemView.findViewById(R.id.rl_contain_root);
            // 按下超时后移动视为长按拖动，超时前抬起视为点击
            itemView.setOnTouchListener(new View.OnTouchListener() {
                // The threshold that separates a tap from a drag.
                long longPressTimeout = 500L;
                long lastDownTime=0;

                // The bind-time position is used only while the holder has no adapter position.
                int currentPosition() {
                    int current = holder.getAdapterPosition();
                    return current == RecyclerView.NO_POSITION ? position : current;
                }

                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    // The masked action drops the pointer index, so extra-finger events such as
                    // ACTION_POINTER_DOWN fall to the default branch.
                    final int action = MotionEventCompat.getActionMasked(ev);

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            if (rootView != null) rootView.setPressed(true);
                            pressedPosition = currentPosition();
                            lastDownTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Every move after the threshold calls onLongPress again, so the
                            // listener may get it many times in one gesture; an earlier move only
                            // clears the pressed look.
                            if (System.currentTimeMillis() - lastDownTime > longPressTimeout) {
                                listener.onLongPress(holder);
                            } else {
                                if (rootView != null) rootView.setPressed(false);
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            if (rootView != null) rootView.setPressed(false);
                            // For example, an up 300 ms after the down is a click, and one at 600
                            // ms is not; at exactly 500 ms, neither a click nor a long press comes
                            // from this up.
                            if (System.currentTimeMillis() - lastDownTime < longPressTimeout) {
                                final int current = currentPosition();
                                // The position is bounds-checked before get, because the holder's
                                // adapter position may have changed since the down.
                                if (items != null && !items.isEmpty() && current < items.size() && current >= 0) {
                                    if(items.get(current) instanceof EventBus) {
                                        EventBus item = (EventBus) items.get(current);
                                        listener.onItemClick(item.getOrgInfo());
                                    }
                                }
                            }
                            break;
                        // Cancel and other actions only clear the pressed look.
                        default:
                            if (rootView != null) rootView.setPressed(false);
                    }
                    // Returning true consumes every event, so the view's own click and long-click
                    // handling never runs for this row.
                    return true;
                }
            });
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
