package r9;

import android.content.Context;

import app.AppContext;

/**
 * The password of the signed-in user, kept for re-authentication and for creating an enterprise
 * after login. Same store as security.PasswordUtils.
 */
public final class PasswordUtils {

    private PasswordUtils() {
    }

    public static void setPassword(String password) {
        security.PasswordUtils.savePassword(password);
    }

    public static String getPassword() {
        return AppContext.getContext().getSharedPreferences("account_password", Context.MODE_PRIVATE)
                .getString("password", "");
    }
}
