package runtime;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;

import app.team.settings.PrefsManager;

/**
 * The hybrid settings of each light app, kept in the user's preferences.
 */
public final class HybridAppStore {

    private HybridAppStore() {
    }

    /** The stored item of appId, or a new one when none is stored. */
    public static HybridSpItem get(String appId) {
        HybridSpItem item = PrefsManager.getInstance().getObject(key(appId), HybridSpItem.class);
        return item == null ? new HybridSpItem() : item;
    }

    public static void put(String appId, HybridSpItem item) {
        PrefsManager.getInstance().putObject(key(appId), item);
    }

    private static String key(String appId) {
        return "hybrid_sp_" + appId;
    }
}
