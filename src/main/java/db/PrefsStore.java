package db;

import android.content.SharedPreferences;

import app.team.settings.BasePrefs;

/**
 * A named MMKV store (see BasePrefs) that can also be read with a default and edited through the
 * SharedPreferences editor, e.g. to clear it in one commit.
 */
public class PrefsStore extends BasePrefs {

    public PrefsStore(String name) {
        super(name);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanOrDefault(key, defaultValue);
    }

    /**
     * MMKV is itself a SharedPreferences, so its editor writes straight into the store.
     */
    public SharedPreferences.Editor edit() {
        return getMmkv().edit();
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return containsKey(key) ? getString(key) : defaultValue;
    }

    public Long getLongValue(String key, long defaultValue) {
        return containsKey(key) ? getLong(key) : defaultValue;
    }

    public Integer getInteger(String key, int defaultValue) {
        return getIntOrDefault(key, defaultValue);
    }

    public boolean contains(String key) {
        return containsKey(key);
    }
}
