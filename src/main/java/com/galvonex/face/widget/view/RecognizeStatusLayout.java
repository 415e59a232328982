package com.galvonex.face.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yhej.yzj.R;

/**
 * The state of a recognition over the preview: recognizing, recognized, or not recognized.
 */
public class RecognizeStatusLayout extends LinearLayout {

    public RecognizeStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showRecognizing() {
        show(R.string.face_recognize_face_loading);
    }

    public void showSuccess() {
        show(R.string.face_recognize_ok);
    }

    public void showFailure() {
        show(R.string.face_recognize_face_verify_failed);
    }

    public void reset() {
        setVisibility(View.GONE);
    }

    private void show(int textRes) {
        setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvRecognizeStatus)).setText(textRes);
    }
}
