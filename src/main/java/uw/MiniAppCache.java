package uw;

import java.util.HashMap;
import java.util.Map;

import hybrid.AppDataItem;

/**
 * The mini apps loaded in this process, by app id: opening one again uses what was loaded, until
 * it is cleared (e.g. "reload" in the mini app's menu).
 */
public final class MiniAppCache {

    private static final MiniAppCache INSTANCE = new MiniAppCache();

    private final Map<String, AppDataItem> items = new HashMap<>();

    private MiniAppCache() {
    }

    public static MiniAppCache getInstance() {
        return INSTANCE;
    }

    public synchronized AppDataItem get(String appId) {
        return items.get(appId);
    }

    public synchronized void put(String appId, AppDataItem item) {
        items.put(appId, item);
    }

    public synchronized void clear(String appId) {
        items.remove(appId);
    }
}
