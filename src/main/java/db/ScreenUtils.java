package db;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** dp in pixels of context's display, rounded. */
    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
