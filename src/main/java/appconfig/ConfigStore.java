package appconfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.AppContext;

/**
 * App-wide string settings (e.g. the list of user ids that have signed in on this device), kept in
 * the "config_store" preferences file and mirrored in memory once preloaded.
 */
public final class ConfigStore {

    private static final String FILE = "config_store";
    private static final ConfigStore INSTANCE = new ConfigStore();

    private final Map<String, String> cache = new ConcurrentHashMap<>();
    private volatile boolean loaded;

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Reads every stored value into memory. */
    public synchronized void preload() {
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getValue() != null) {
                cache.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        loaded = true;
    }

    /** The stored value, or null when there is none. */
    public String get(String key) {
        if (!loaded) {
            preload();
        }
        return cache.get(key);
    }

    public void put(String key, String value) {
        if (value == null) {
            cache.remove(key);
            prefs().edit().remove(key).apply();
        } else {
            cache.put(key, value);
            prefs().edit().putString(key, value).apply();
        }
    }
}
