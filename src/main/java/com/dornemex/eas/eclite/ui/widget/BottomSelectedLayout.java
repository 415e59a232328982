package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar at the bottom of a selection screen; screens that select fill it.
 */
public class BottomSelectedLayout extends LinearLayout {

    public BottomSelectedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
