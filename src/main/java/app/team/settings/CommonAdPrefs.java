/*
 * Keeps boolean ad flags, read with false as the default, in a store that every method reaches
 * through getStore.
 */
package app.team.settings;

import db.PrefsStore;

import ad.AdCache;

/**
 * Static access to the "melvenix_common_ad" store. The store is created on first use.
 */
public class CommonAdPrefs {

    private static PrefsStore commonAdStore;

    public static void clearCommonAd() {
        // Clears AdCache before wiping the store; commit() makes the wipe synchronous, after which
        // every getBoolean reads false.
        AdCache.clear();
        PrefsStore store = getStore();
        store.edit().clear().commit();
    }

    private static PrefsStore getStore() {
        if (commonAdStore == null) {
            commonAdStore = new PrefsStore("melvenix_common_ad");
        }
        return commonAdStore;
    }

    public static boolean getBoolean(String keySplash) {
        return getStore().getBoolean(keySplash, false);
    }

    public static void putBoolean(String keySplash, boolean value) {
        getStore().putBoolean(keySplash, value);
    }

}
