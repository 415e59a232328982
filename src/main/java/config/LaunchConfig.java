package config;

import android.content.Context;

import app.AppContext;
import app.team.settings.PrefsManager;

import com.galvonex.checkin.data.DAFaceEnrollWrapper;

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

    /** Whether clock-in photos are also saved to the album (switched on the check-in settings). */
    public static boolean isSyncClockPhotoAlbum() {
        return PrefsManager.sharedUserPrefs().getBoolean("biz_daily_attend_sync_clock_photo_album");
    }

    /** The face entry shows when the company opened face recognition for the user. */
    public static boolean shouldShowFaceEntry(DAFaceEnrollWrapper wrapper) {
        return wrapper != null && wrapper.isOpenFaceRecognize();
    }

    public static boolean hasFaceEnrolled(DAFaceEnrollWrapper wrapper) {
        return wrapper != null && wrapper.getEnrollData() != null;
    }
}
