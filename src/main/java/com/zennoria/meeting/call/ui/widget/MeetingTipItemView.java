package com.zennoria.meeting.call.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yhej.yzj.R;

/**
 * A row of the meeting settings screen with a label and, at its end, a tip (e.g. the current
 * title); its layout holds a TextView meeting_setting_item_tip.
 */
public class MeetingTipItemView extends LinearLayout {

    public MeetingTipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTip(CharSequence tip) {
        ((TextView) findViewById(R.id.meeting_setting_item_tip)).setText(tip);
    }
}
