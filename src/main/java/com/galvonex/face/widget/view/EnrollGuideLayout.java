package com.galvonex.face.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yhej.yzj.R;

/**
 * The guide over the camera preview before an enrollment; its action is "enroll now", which
 * hides it and turns the action into "capture".
 */
public class EnrollGuideLayout extends FrameLayout {
    private TextView actionButton;

    public EnrollGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindButtons(TextView actionButton, TextView cancelButton) {
        this.actionButton = actionButton;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        actionButton.setText(R.string.face_btn_enroll_now);
    }

    public void startEnroll() {
        setVisibility(View.GONE);
        actionButton.setText(R.string.face_btn_capture_register);
    }
}
