package db;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Conversions from dp and sp to pixels, rounded to the nearest pixel. The "system" variants use
 * the system display metrics and need no Context.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int systemDpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static int sp2px(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /** dp to pixels with the system display metrics, like {@link #systemDpToPx(float)}. */
    public static int dip2px(float dp) {
        return systemDpToPx(dp);
    }

    /** dp to pixels with the system display metrics. */
    public static int dpToPxDefault(int dp) {
        return systemDpToPx(dp);
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the status bar in pixels. */
    public static int getStatusBarHeight(Context context) {
        return screen.ScreenUtils.getStatusBarHeight(context);
    }

    /** Height of the screen in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
