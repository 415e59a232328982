package com.galvonex.config;

import app.team.settings.BasePrefs;

/**
 * Feature switches and values the server hands out, kept in their own store and read by key with
 * the caller's default for a key never received.
 */
public class FeatureConfigsManager {

    private static volatile FeatureConfigsManager instance;

    private final BasePrefs store = new BasePrefs("yzj_feature_configs") {
    };

    private FeatureConfigsManager() {
    }

    public static FeatureConfigsManager getInstance() {
        if (instance == null) {
            synchronized (FeatureConfigsManager.class) {
                if (instance == null) {
                    instance = new FeatureConfigsManager();
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBooleanOrDefault(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return store.containsKey(key) ? store.getString(key) : defaultValue;
    }
}
