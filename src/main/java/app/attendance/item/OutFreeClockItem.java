/*
 * Renders clock-out rows in the outside free layout: first the normal blinking rendering, then the
 * attachments.
 */
package app.attendance.item;

import android.text.TextUtils;

import attendanceres.Layouts;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import db.StringUtils;

public class OutFreeClockItem extends ClockInItemRenderer {
    public OutFreeClockItem(SAttendHomeAdapter.ItemCallback listener) {
        super(listener);
    }

    @Override
    public int getLayoutId() {
        return Layouts.item_clock_outside_free;
    }

    @Override
    public boolean isForViewType(ClockInData item, int position) {
        // Matches an "OUT" row on a non-normal shift, or a free clock-in whose sign-out position
        // detail is non-empty. A free clock-in with an empty detail goes to InFreeClockItem
        // instead, and one with any non-empty detail string lands here.
        return (isNonNormalShift() && TextUtils.equals(item.getType(), "OUT")) || (AttendUtils.isFreeClockIn(item) && !StringUtils.isEmpty(item.getSignOutPositionDetail()));
    }

    @Override
    public void convert(ViewHolder holder, ClockInData item, int position) {
        renderNormalWithBlink(holder, item);
        bindAttachments(holder, item);
    }
}
