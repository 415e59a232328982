package com.dornemex.eas.eclite.message.openserver;

import android.content.Context;

import app.team.settings.TeamPrefs;

/**
 * Change marks of the external contacts the server pushes: the time of the last change and the
 * number of pending applications, kept per team.
 */
public final class ExtContactManager {

    private static ExtContactManager instance;

    private ExtContactManager() {
    }

    public static synchronized ExtContactManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExtContactManager();
        }
        return instance;
    }

    /** The server time of the last change of the external contacts. */
    public void setChangeTime(String changeTime) {
        TeamPrefs.saveString("extContactChangeTime", changeTime);
    }

    /** The number of external-contact applications waiting for an answer. */
    public static void setApplyChangeNumber(int number) {
        TeamPrefs.setLong("extContactApplyChangeNumber", number);
    }
}
