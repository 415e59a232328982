package vv;

import android.content.Context;

/**
 * Sizes of the screen's system bars.
 */
public class ScreenUtils {

    /**
     * The status bar's height in pixels, from the system dimension "status_bar_height"; 0 when the
     * system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
