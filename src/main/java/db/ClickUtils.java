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

    /** Told of each tap of a series, and of the series' size once no tap followed within the window. */
    public interface OnMultiClickListener {
        void onClickEnd(View view, int clickCount);

        void onClickCount(View view, int clickCount);
    }

    /**
     * Call on every tap of view: taps less than windowMs apart make one series. The series ends
     * windowMs after its last tap, and then counting starts again.
     */
    public static void detectMultiClick(final View view, long windowMs, final OnMultiClickListener listener) {
        Object tag = view.getTag(com.yhej.yzj.R.id.multi_click_count);
        final int[] count = tag instanceof int[] ? (int[]) tag : new int[1];
        view.setTag(com.yhej.yzj.R.id.multi_click_count, count);
        count[0]++;
        listener.onClickCount(view, count[0]);
        final int seen = count[0];
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (count[0] == seen) {
                    count[0] = 0;
                    listener.onClickEnd(view, seen);
                }
            }
        }, windowMs);
    }
}
