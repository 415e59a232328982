package com.zennoria.meeting.call.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A button of the live bottom bar: an icon over a text in the action area lyAction, a red point for news and a
 * progress bar under it.
 */
public class LiveActionView extends FrameLayout {

    public final LinearLayout lyAction;
    public final View pointView;
    public final ProgressBar rectProgressView;
    private final ImageView iconView;
    private final TextView textView;

    public LiveActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lyAction = new LinearLayout(context);
        lyAction.setOrientation(LinearLayout.VERTICAL);
        lyAction.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        textView = new TextView(context);
        lyAction.addView(iconView);
        lyAction.addView(textView);
        addView(lyAction);
        rectProgressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        rectProgressView.setVisibility(GONE);
        addView(rectProgressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pointView = new View(context);
        pointView.setVisibility(INVISIBLE);
        addView(pointView, new LayoutParams(12, 12, Gravity.TOP | Gravity.END));
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public CharSequence getText() {
        return textView.getText();
    }
}
