/*
 * Renders attendance rows whose type is exactly "EMPTY" with the empty clock layout. convert first
 * applies the shared unclocked binding from ClockInItemRenderer, then hides the clock-type mask,
 * the clock-type row and the address.
 */
package app.attendance.item;

import android.text.TextUtils;

import attendanceres.Ids;
import attendanceres.Layouts;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class EmptyClockItem extends ClockInItemRenderer {
    public EmptyClockItem(SAttendHomeAdapter.ItemCallback listener) {
        super(listener);
    }

    @Override
    public int getLayoutId() {
        return Layouts.item_clock_empty;
    }

    @Override
    public boolean isForViewType(ClockInData item, int position) {
        return TextUtils.equals(item.getType(), "EMPTY");
    }

    @Override
    public void convert(ViewHolder holder, ClockInData item, int position) {
        bindUnclockedState(holder, item);
        // Hiding runs after bindUnclockedState, so these three views stay hidden whatever that
        // binding set on them.
        holder.setVisible(Ids.tvClockTypeFirstMask, false);
        holder.setVisible(Ids.rll_clock_type, false);
        holder.setVisible(Ids.tv_address, false);
    }
}
