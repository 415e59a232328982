package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;

/**
 * Account settings of the signed-in user kept in the "app_prefs" preferences file.
 */
public class AppPrefs {

    private static volatile AppPrefs instance;

    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance() {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * The open-platform token sent as the "openToken" header with image and open API requests;
     * empty when the user has none.
     */
    public String getOpenToken() {
        return prefs.getString("openToken", "");
    }

    /** OAuth token of the signed-in user (kept by UserPrefs); "" when signed out. */
    public String getToken() {
        return com.melvenix.android.data.prefs.UserPrefs.getToken();
    }

    /** Person id of the signed-in user (as PrefsManager keeps it). */
    public String getUserId() {
        return app.team.settings.PrefsManager.getUserId();
    }

    /** The signed-in user's open id ("xt_openId"); empty when none is stored. */
    public String getOpenId() {
        return getString("xt_openId");
    }

    /** The stored value of key, e.g. "xt_openId"; empty when none is stored. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Whether voice input is turned into text while it is recorded (the user's setting, off until
     * set).
     */
    public static boolean isVoiceTransferEnabled() {
        return getInstance().prefs.getBoolean("voiceTransfer", false);
    }
}
