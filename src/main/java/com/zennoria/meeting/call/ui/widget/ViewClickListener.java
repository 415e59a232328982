package com.zennoria.meeting.call.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that reports a tap (down and up close together, within the tap timeout) to onClick and leaves
 * every touch to the view itself, so a list still scrolls.
 */
public abstract class ViewClickListener implements View.OnTouchListener {

    private float downX;
    private float downY;
    private long downTime;

    public abstract void onClick(View v);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downTime = event.getEventTime();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop
                    && event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
                onClick(v);
            }
        }
        return false;
    }
}
