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
}
