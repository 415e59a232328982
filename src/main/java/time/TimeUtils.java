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

    /** A server time in the form "yyyy-MM-dd HH:mm:ss" (see util.TimeUtils.normalizeTime). */
    public static String convertTime(String time) {
        return util.TimeUtils.normalizeTime(time);
    }
}
