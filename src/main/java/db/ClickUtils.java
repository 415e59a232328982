package db;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

/**
 * Small helpers for input screens.
 */
public final class ClickUtils {

    private ClickUtils() {
    }

    /** Puts the cursor after the last character. */
    public static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /** A touch on the scroll view's background hides the soft keyboard. */
    public static void setupScrollView(ScrollView scrollView) {
        if (scrollView == null) {
            return;
        }
        scrollView.setOnTouchListener((View v, android.view.MotionEvent event) -> {
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN && v.getContext() instanceof android.app.Activity) {
                ActivityUtils.hideSoftInput((android.app.Activity) v.getContext());
            }
            return false;
        });
    }
}
