package prefs;

import app.team.settings.TeamPrefs;

/**
 * Features the team's configuration switches on or off.
 */
public final class FeatureSwitches {

    private FeatureSwitches() {
    }

    /** The new IM protocol (read state, @-mention lookup and change sync from the server). */
    public static boolean isNewImEnabled() {
        return TeamPrefs.getConfigValue("newIm", 0) == 1;
    }

    /** Chat screens show the watermark. */
    public static boolean isWatermarkEnabled() {
        return TeamPrefs.getConfigValue("watermark", 0) == 1;
    }

    public static boolean isGroupSearchEnabled() {
        return TeamPrefs.isGroupSearchEnabled();
    }
}
