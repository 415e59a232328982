package ki;

import java.util.TimeZone;

/**
 * The device time zone, read once and kept until reset (the Application resets it when the user
 * changes the zone).
 */
public final class TimeZoneCache {

    private static volatile TimeZone cached;

    private TimeZoneCache() {
    }

    public static TimeZone get() {
        TimeZone zone = cached;
        if (zone == null) {
            zone = TimeZone.getDefault();
            cached = zone;
        }
        return zone;
    }

    public static void reset() {
        cached = null;
    }
}
