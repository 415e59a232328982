package ug;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.widget.SAttendStateBtn;

/**
 * Hears the clock button change what it does: the button, its former state and its new one.
 */
public interface OnAttendStateChangeListener {
    void onStateChange(SAttendStateBtn fromState, DAttendBtnState attendState, DAttendBtnState curState);
}
