package time;

import java.util.TimeZone;

/**
 * Time zone texts shown next to times.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** The device's time zone as an offset label, e.g. "GMT+08:00". */
    public static String getTimeZoneLabel() {
        return TimeZone.getTimeZone(TimeZone.getDefault().getID()).getDisplayName(false, TimeZone.SHORT);
    }
}
