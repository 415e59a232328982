package config;

import app.team.settings.TeamPrefs;

/**
 * Whether a chat syncs its message changes (quick expressions, replies, edits) when opened.
 */
public final class SyncFlagConfig {

    private SyncFlagConfig() {
    }

    public static boolean isEnabled() {
        return TeamPrefs.getConfigValue("msgChangeSync", 0) == 1;
    }
}
