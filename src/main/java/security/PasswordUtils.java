package security;

import android.content.Context;

import app.AppContext;

/**
 * The password of the signed-in user, kept for re-authentication.
 */
public final class PasswordUtils {

    private PasswordUtils() {
    }

    public static void savePassword(String password) {
        AppContext.getContext().getSharedPreferences("account_password", Context.MODE_PRIVATE)
                .edit().putString("password", password).apply();
    }

    /** True when password is the one kept for the signed-in user; an empty one never matches. */
    public static boolean verifyPassword(String password) {
        if (password == null || password.isEmpty()) {
            return false;
        }
        String saved = AppContext.getContext().getSharedPreferences("account_password", Context.MODE_PRIVATE)
                .getString("password", null);
        return password.equals(saved);
    }
}
