package config;

import app.team.settings.BasePrefs;

/**
 * Reads the app's configuration values (the ones the server pushes and the app stores) from the
 * "config" store. The store is opened on first use.
 */
public final class ConfigHelper {

    private static volatile ConfigStore store;

    private ConfigHelper() {
    }

    private static ConfigStore store() {
        if (store == null) {
            synchronized (ConfigHelper.class) {
                if (store == null) {
                    store = new ConfigStore();
                }
            }
        }
        return store;
    }

    /**
     * Returns null when the key has no value.
     */
    public static String getString(String key) {
        return store().getString(key);
    }

    /**
     * Returns 0 when the key has no value.
     */
    public static long getLong(String key) {
        return store().getLong(key);
    }

    private static final class ConfigStore extends BasePrefs {
        ConfigStore() {
            super("config");
        }
    }
}
