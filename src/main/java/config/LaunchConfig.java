package config;

import android.content.Context;

import app.AppContext;

/**
 * Launch-time feature switches of the check-in module, read from the "launch_config" settings.
 */
public class LaunchConfig {

    private static final String PREFS = "launch_config";

    /**
     * True when the company uses check-in for signing in only (no attendance rules), which changes
     * the wording of the tips.
     */
    public static boolean isOnlySignIn() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean("only_sign_in", false);
    }
}
