package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import clockrecord.ClockRecordHelper;

/**
 * The home's note that clock-ins saved offline wait for upload; shown only while there are some.
 * Tapping it explains how they are rescued (the screen does).
 */
public class SARescueExpView extends TextView {

    public SARescueExpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    /** Shows or hides the note by the offline records stored now. */
    public void refresh() {
        int count = ClockRecordHelper.queryAll().size();
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        setText(getResources().getString(com.yhej.yzj.R.string.sa_rescue_exp_tip, count));
    }
}
