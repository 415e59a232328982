package ic;

import appconfig.ConfigStore;

/**
 * A feature switch the server sets for the company ("feature_flag" in the config store): "1" is
 * on, anything else off.
 */
public final class FeatureConfig {

    public static final String KEY = "feature_flag";

    private static final FeatureConfig INSTANCE = new FeatureConfig();

    private FeatureConfig() {
    }

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    /** Forwarding web pages into chats; on unless the company's config sets "forward_enable" to "0". */
    public static boolean isForwardEnabled() {
        return !"0".equals(ConfigStore.getInstance().get("forward_enable"));
    }

    /** The stored flag, null when none is stored. */
    public String getFlag() {
        return ConfigStore.getInstance().get(KEY);
    }
}
