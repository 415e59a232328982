package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvonex.attendance.controll.DAttendBtnState;

import config.AppConfig;
import ug.OnAttendStateChangeListener;
import ug.OnTimingListener;

/**
 * The clock button: what it does when pressed (its state), and whether a face compare must pass
 * before the clock is sent. While shown it ticks once a second to its timing listener; a change
 * of state is told to its state listener.
 */
public class SAttendStateBtn extends TextView {

    private DAttendBtnState attendState = DAttendBtnState.TYPE_DISABLE;
    private boolean needFaceCompare;
    private OnTimingListener timingListener;
    private OnAttendStateChangeListener stateChangeListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (timingListener != null) {
                timingListener.onTimeTick(AppConfig.getInstance().getServerTime());
            }
            postDelayed(this, 1000);
        }
    };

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
        DAttendBtnState oldState = this.attendState;
        this.attendState = attendState;
        setEnabled(attendState != DAttendBtnState.TYPE_DISABLE && (canClockIn || canClockOut));
        if (oldState != attendState && stateChangeListener != null) {
            stateChangeListener.onStateChange(this, oldState, attendState);
        }
    }

    /** Whether a press clocks now. */
    public boolean isClockEnabled() {
        return isEnabled();
    }

    /** Whether the state clocks outside the group's places. */
    public static boolean isOutsideState(DAttendBtnState state) {
        return state == DAttendBtnState.TYPE_OUTSIDE_START || state == DAttendBtnState.TYPE_OUTSIDE_END
                || state == DAttendBtnState.TYPE_OUTSIDE_UPDATE_END || state == DAttendBtnState.TYPE_INVALID_OUTSIDE
                || state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_OUTSIDE || state == DAttendBtnState.TYPE_SIMPLY_OUTSIDE
                || state == DAttendBtnState.TYPE_SUBMIT_FORM_OUTSIDE;
    }

    public void setTimingListener(OnTimingListener timingListener) {
        this.timingListener = timingListener;
    }

    public void setOnStateChangeListener(OnAttendStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(tick);
        post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public boolean isNeedFaceCompare() {
        return needFaceCompare;
    }

    public void setNeedFaceCompare(boolean needFaceCompare) {
        this.needFaceCompare = needFaceCompare;
    }
}
