package com.dornemex.eas.eclite.message;

import app.team.settings.TeamPrefs;

/**
 * The time (server milliseconds) up to which the cached person infos are known to be current;
 * 0 when never. A "personInfo_compensation" notice with a later time moves it on.
 */
public final class PersonInfoCache {

    private static final String KEY = "personInfoLocalTs";

    private PersonInfoCache() {
    }

    public static long getLocalTs() {
        return TeamPrefs.getLong(KEY);
    }

    public static void setLocalTs(long ts) {
        TeamPrefs.setLong(KEY, ts);
    }
}
