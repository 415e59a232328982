package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvonex.attendance.controll.DAttendBtnState;

/**
 * The clock button: what it does when pressed (its state), and whether a face compare must pass
 * before the clock is sent.
 */
public class SAttendStateBtn extends TextView {

    private DAttendBtnState attendState = DAttendBtnState.TYPE_DISABLE;
    private boolean needFaceCompare;

    public SAttendStateBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DAttendBtnState getAttendState() {
        return attendState;
    }

    /**
     * Sets what the button does; it can be pressed unless the state is TYPE_DISABLE or no clock
     * in or out is allowed.
     */
    public void setAttendState(DAttendBtnState attendState, boolean canClockIn, boolean canClockOut) {
        this.attendState = attendState;
        setEnabled(attendState != DAttendBtnState.TYPE_DISABLE && (canClockIn || canClockOut));
    }

    public boolean isNeedFaceCompare() {
        return needFaceCompare;
    }

    public void setNeedFaceCompare(boolean needFaceCompare) {
        this.needFaceCompare = needFaceCompare;
    }
}
