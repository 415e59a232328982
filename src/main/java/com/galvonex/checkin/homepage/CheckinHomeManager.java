package com.galvonex.checkin.homepage;

import android.content.Context;

import com.melvenix.android.data.prefs.UserPrefs;

/**
 * The check-in home data of the signed-in user, kept in the "checkin_home" preferences file.
 */
public class CheckinHomeManager {

    private static final CheckinHomeManager INSTANCE = new CheckinHomeManager();

    private CheckinHomeManager() {
    }

    public static CheckinHomeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets the stored check-in home data (on logout).
     */
    public void clear(Context context) {
        context.getSharedPreferences("checkin_home", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Marks the check-in home data stale (e.g. when the app comes back to the foreground): the
     * next check-in entry asks the server for the sign groups again. onRefreshed, if given, runs
     * afterwards.
     */
    public void refresh(Runnable onRefreshed) {
        UserPrefs.setForceRefreshSignGroup(true);
        if (onRefreshed != null) {
            onRefreshed.run();
        }
    }
}
