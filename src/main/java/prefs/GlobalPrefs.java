package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;

/**
 * Settings of the device rather than of a user, kept in the "global_prefs" preferences file; they
 * outlive a logout (e.g. the user name offered on the next sign-in).
 */
public class GlobalPrefs {

    private static final GlobalPrefs INSTANCE = new GlobalPrefs();

    private GlobalPrefs() {
    }

    public static GlobalPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("global_prefs", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
