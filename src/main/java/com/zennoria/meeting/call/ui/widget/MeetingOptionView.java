package com.zennoria.meeting.call.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * A row of the meeting settings screens that shows as checked: a choice (select) or an on/off
 * switch.
 */
public class MeetingOptionView extends CheckedTextView {

    public MeetingOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Marks this choice as the selected one. */
    public void setSelectCheck(boolean checked) {
        setChecked(checked);
    }

    /** Shows the switch on or off. */
    public void setSwitchCheck(boolean checked) {
        setChecked(checked);
    }
}
