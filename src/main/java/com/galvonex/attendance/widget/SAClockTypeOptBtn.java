package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The button of a photo clock form that switches between clocking in and out.
 */
public class SAClockTypeOptBtn extends ImageView {

    public SAClockTypeOptBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
