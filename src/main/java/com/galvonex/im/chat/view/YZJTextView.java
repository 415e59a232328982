package com.galvonex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of a text message; reports a double tap to its callback.
 */
public class YZJTextView extends AppCompatTextView {

    public interface DoubleClickCallback {
        void onDoubleClick(View view);
    }

    private DoubleClickCallback doubleClickCallback;
    private final GestureDetector detector;

    public YZJTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickCallback != null) {
                    doubleClickCallback.onDoubleClick(YZJTextView.this);
                }
                return doubleClickCallback != null;
            }
        });
    }

    public void setDoubleClickCallBack(DoubleClickCallback callback) {
        doubleClickCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
