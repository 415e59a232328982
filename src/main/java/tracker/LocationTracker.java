package tracker;

import com.galvonex.location.data.YZJLocation;

/**
 * Remembers the fixes the location operations deliver: the last successful one, and the cached one
 * that later requests may reuse.
 */
public class LocationTracker {

    /**
     * A cached fix older than this is not handed out.
     */
    public static final long CACHE_VALID_MS = 30 * 1000L;

    private volatile YZJLocation lastLocation;
    private volatile long lastReceivedAt;

    /**
     * Called by an operation for each fix it receives.
     */
    public void onLocation(YZJLocation location) {
        if (location != null) {
            lastLocation = location;
            lastReceivedAt = System.currentTimeMillis();
        }
    }

    public YZJLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * The last fix while it is younger than CACHE_VALID_MS, otherwise null.
     */
    public YZJLocation getCachedLocation() {
        YZJLocation l = lastLocation;
        if (l == null || System.currentTimeMillis() - lastReceivedAt > CACHE_VALID_MS) {
            return null;
        }
        return l;
    }
}
