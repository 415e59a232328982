package com.galvonex.config;

import com.tencent.mmkv.MMKV;

/**
 * Feature switches and values the server hands out, kept in the "yzj_feature_configs" store and
 * read by key with the caller's default for a key never received.
 */
public class FeatureConfigsManager {

    private static volatile FeatureConfigsManager instance;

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

    private static MMKV store() {
        return MMKV.mmkvWithID("yzj_feature_configs", MMKV.MULTI_PROCESS_MODE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store().decodeBool(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return store().decodeString(key, defaultValue);
    }
}
