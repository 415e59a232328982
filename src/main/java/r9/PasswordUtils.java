package r9;

import android.content.Context;

import app.AppContext;

/**
 * The password of the signed-in account, kept in the app's private preferences so that a company
 * switch can sign in again without asking; "" when none is kept.
 */
public final class PasswordUtils {

    private static final String PREFS = "account_password";
    private static final String KEY = "password";

    private PasswordUtils() {
    }

    public static void setPassword(String password) {
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY, password == null ? "" : password).apply();
    }

    public static String getPassword() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }
}
