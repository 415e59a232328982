package focus;

import app.team.settings.TeamPrefs;

/**
 * Keeps the time (server milliseconds) of the last change of the persons the user pays focus
 * attention to; the focus list is loaded again when it is later than the time it was loaded at.
 */
public final class FocusAttentionManager {

    private FocusAttentionManager() {
    }

    public static void updateTime(long lastUpdateTime) {
        if (lastUpdateTime > TeamPrefs.getLong("focusAttentionUpdateTime")) {
            TeamPrefs.setLong("focusAttentionUpdateTime", lastUpdateTime);
        }
    }
}
