package ra;

import ad.AdCache;

/**
 * The in-memory caches of the signed-in session (the ads loaded this process); dropped when the
 * session ends.
 */
public final class CacheStore {

    private static final CacheStore INSTANCE = new CacheStore();

    private CacheStore() {
    }

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    public void clear() {
        AdCache.clear();
    }
}
