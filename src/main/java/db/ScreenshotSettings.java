package db;

import android.content.Context;

import com.dornemex.eas.eclite.model.Me;

import app.AppContext;

/**
 * The screenshot-upload choice of each user, kept per person id in the "screenshot_settings"
 * preferences, so that it survives switching accounts.
 */
public final class ScreenshotSettings {

    private static final String PREFS = "screenshot_settings";

    private ScreenshotSettings() {
    }

    /** Stores whether screenshots are uploaded, and whether the user chose it himself. */
    public static void saveAutoUploadSetting(boolean autoUpload, boolean chosenByUser) {
        String user = Me.get().id == null ? "" : Me.get().id;
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(user + "_auto_upload", autoUpload)
                .putBoolean(user + "_chosen", chosenByUser)
                .apply();
    }
}
