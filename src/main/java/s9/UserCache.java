package s9;

import android.content.Context;

import com.dornemex.eas.eclite.cache.Cache;

import app.AppContext;

/**
 * The signed-in user as kept on the device for the next start: the stored user (preferences
 * "me") and the id of the last user.
 */
public final class UserCache {

    private UserCache() {
    }

    /** Forgets the stored user; the next start begins signed out. */
    public static void clear() {
        AppContext.getContext().getSharedPreferences("me", Context.MODE_PRIVATE).edit().clear().apply();
        Cache.saveUserId("");
    }
}
