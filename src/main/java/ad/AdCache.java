package ad;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the splash/common ads loaded this process, keyed by ad location.
 */
public final class AdCache {

    private static final Map<String, List<?>> ADS_BY_LOCATION = new ConcurrentHashMap<>();

    private AdCache() {
    }

    /**
     * Drops every cached ad list, so the next lookup reloads from the store.
     */
    public static void clear() {
        ADS_BY_LOCATION.clear();
    }
}
