/*
 * Renders "OUT" rows for normal shifts in the same item_clock_comm layout as InClockItem, with the
 * same binding: the blinking unclocked rendering, then the attachments.
 */
package app.attendance.item;

import android.text.TextUtils;

import attendanceres.Layouts;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class OutClockItem extends ClockInItemRenderer {
    public OutClockItem(SAttendHomeAdapter.ItemCallback listener) {
        super(listener);
    }

    @Override
    public int getLayoutId() {
        return Layouts.item_clock_comm;
    }

    @Override
    public boolean isForViewType(ClockInData item, int position) {
        // An "OUT" row on a non-normal shift fails this check and is matched by OutFreeClockItem's
        // first case instead.
        return !isNonNormalShift() && TextUtils.equals(item.getType(), "OUT");
    }

    @Override
    public void convert(ViewHolder holder, ClockInData item, int position) {
        renderUnclockedWithBlink(holder, item);
        bindAttachments(holder, item);
    }

}
