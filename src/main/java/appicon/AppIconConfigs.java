package appicon;

import java.util.HashMap;
import java.util.Map;

/**
 * Enterprises (by ERP id) that ship their own launcher icon: the index of the launcher alias
 * that carries it. The build registers no enterprise icon, so find answers null and the default
 * alias is used.
 */
public final class AppIconConfigs {

    public static final class Config {
        public final String erpId;
        public final int iconIndex;

        Config(String erpId, int iconIndex) {
            this.erpId = erpId;
            this.iconIndex = iconIndex;
        }
    }

    private static final Map<String, Config> CONFIGS = new HashMap<>();

    private AppIconConfigs() {
    }

    /** The icon config of the enterprise with erpId, or null when it has none. */
    public static Config find(String erpId) {
        return erpId == null ? null : CONFIGS.get(erpId);
    }
}
