package cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the signed-in user's data.
 */
public class MemoryCacheManager {

    private static final MemoryCacheManager INSTANCE = new MemoryCacheManager();

    private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    private MemoryCacheManager() {
    }

    public static MemoryCacheManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        cache.clear();
    }
}
