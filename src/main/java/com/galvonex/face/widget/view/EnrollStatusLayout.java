package com.galvonex.face.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yhej.yzj.R;

/**
 * The state of an enrollment over the preview: uploading, done, or failed with the error code;
 * it sets the action button to match ("capture", "capture again").
 */
public class EnrollStatusLayout extends LinearLayout {
    private TextView actionButton;
    private TextView cancelButton;

    public EnrollStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindButtons(TextView actionButton, TextView cancelButton) {
        this.actionButton = actionButton;
        this.cancelButton = cancelButton;
        reset();
    }

    public void showLoading() {
        show(R.string.face_enroll_uploading);
        actionButton.setEnabled(false);
    }

    public void showSuccess() {
        show(R.string.face_enroll_success);
        actionButton.setEnabled(false);
        cancelButton.setEnabled(false);
    }

    public void showError(int errCode) {
        show(0);
        ((TextView) findViewById(R.id.tvEnrollStatus)).setText(getContext().getString(R.string.face_enroll_failed, errCode));
        actionButton.setEnabled(true);
        actionButton.setText(R.string.face_btn_capture_again);
    }

    public void reset() {
        setVisibility(View.GONE);
        actionButton.setEnabled(true);
        actionButton.setText(R.string.face_btn_capture_register);
    }

    private void show(int textRes) {
        setVisibility(View.VISIBLE);
        if (textRes != 0) {
            ((TextView) findViewById(R.id.tvEnrollStatus)).setText(textRes);
        }
    }
}
