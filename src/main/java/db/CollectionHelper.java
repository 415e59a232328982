package db;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Size conversions between dp and pixels for layout code, using the context's display density.
 */
public final class CollectionHelper {

    private CollectionHelper() {
    }

    /**
     * The parameter names of a URI query ("a=1&b=2" gives a, b), in order and without repeats;
     * empty for a null or empty query.
     */
    public static Set<String> getQueryKeys(String query) {
        Set<String> keys = new LinkedHashSet<>();
        if (query == null || query.isEmpty()) {
            return keys;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (!key.isEmpty()) {
                keys.add(Uri.decode(key));
            }
        }
        return keys;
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

    /** Same as {@link #dip2px(Context, float)}. */
    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Text colours by state: pressed, selected, focused (falling back to normal for neither).
     */
    public static ColorStateList createColorStateList(int pressed, int selected, int focused, int normal) {
        int[][] states = new int[][]{
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {android.R.attr.state_focused},
                {}
        };
        return new ColorStateList(states, new int[]{pressed, selected, focused, normal});
    }

    /** Tells whether an item is the one looked for. */
    public interface Predicate<T> {
        boolean matches(T item);
    }

    /** The first item of items that predicate matches, or null (also for a null list). */
    public static <T> T find(Collection<T> items, Predicate<T> predicate) {
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (predicate.matches(item)) {
                return item;
            }
        }
        return null;
    }
}
