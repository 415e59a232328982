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

    /** The stored flag, null when none is stored. */
    public String getFlag() {
        return ConfigStore.getInstance().get(KEY);
    }
}
