package security;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;

/**
 * The password of the signed-in user, kept in the app's private preferences for re-authentication
 * and so that a company switch can sign in again without asking.
 */
public final class PasswordUtils {

    private static final String PREFS = "account_password";
    private static final String KEY = "password";

    private PasswordUtils() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void savePassword(String password) {
        prefs().edit().putString(KEY, password).apply();
    }

    /** Keeps password; null keeps "". */
    public static void setPassword(String password) {
        prefs().edit().putString(KEY, password == null ? "" : password).apply();
    }

    /** The kept password; "" when none is kept. */
    public static String getPassword() {
        return prefs().getString(KEY, "");
    }

    /** True when password is the one kept for the signed-in user; an empty one never matches. */
    public static boolean verifyPassword(String password) {
        if (password == null || password.isEmpty()) {
            return false;
        }
        String saved = prefs().getString(KEY, null);
        return password.equals(saved);
    }

    /** Server time of the last desktop sign-in change the app took in; 0 when none. */
    public static long getLastTs() {
        return prefs().getLong("lastTs", 0L);
    }
}
