package com.zennoria.meeting.call.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button of the meeting screens that turns half transparent while pressed.
 */
public class PressAlphaRoundTextView extends TextView {

    public PressAlphaRoundTextView(Context context) {
        super(context);
    }

    public PressAlphaRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.5f : 1f);
    }
}
