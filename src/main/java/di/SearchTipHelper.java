package di;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;

/**
 * Whether the tip pointing at the receiver search has been shown (and dismissed) once.
 */
public final class SearchTipHelper {

    private static final String KEY = "cast_search_tip_shown";

    private SearchTipHelper() {
    }

    public static boolean isShown() {
        return prefs().getBoolean(KEY, false);
    }

    public static void markShown() {
        prefs().edit().putBoolean(KEY, true).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("cast", Context.MODE_PRIVATE);
    }
}
