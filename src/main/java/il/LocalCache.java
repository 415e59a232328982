package il;

import android.content.Context;

import app.AppContext;

/**
 * Values the signed-in session keeps on the device ("local_cache" preferences); dropped when the
 * session ends.
 */
public final class LocalCache {

    private static final String PREFS = "local_cache";

    private LocalCache() {
    }

    public static void clear() {
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
