package com.galvonex.checkin.homepage;

import android.content.Context;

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
}
