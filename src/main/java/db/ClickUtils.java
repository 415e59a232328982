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

    /**
     * Counts taps on view: true on the count-th tap when all of them fell within windowMs; the
     * count then starts again.
     */
    public static boolean isContinuousClick(View view, int count, long windowMs) {
        long now = android.os.SystemClock.uptimeMillis();
        Object tag = view.getTag(com.yhej.yzj.R.id.continuous_click_times);
        long[] times = tag instanceof long[] && ((long[]) tag).length == count ? (long[]) tag : new long[count];
        System.arraycopy(times, 1, times, 0, count - 1);
        times[count - 1] = now;
        view.setTag(com.yhej.yzj.R.id.continuous_click_times, times);
        if (times[0] != 0 && now - times[0] <= windowMs) {
            view.setTag(com.yhej.yzj.R.id.continuous_click_times, null);
            return true;
        }
        return false;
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
