package db;

import android.content.Context;

/**
 * Size conversions between dp and pixels for layout code, using the context's display density.
 */
public final class CollectionHelper {

    private CollectionHelper() {
    }

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Same as {@link #dip2px(Context, float)}. */
    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * A pixel size taken back to density-independent units (px / density), the unit in which
     * designs are drawn, so that it can be scaled against a design size.
     */
    public static float convertSize(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
