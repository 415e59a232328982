package time;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Time zone texts shown next to times.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** The device's time zone as an offset label, e.g. "GMT+08:00". */
    public static String getTimeZoneLabel() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        int absMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "GMT%c%02d:%02d", offsetMinutes < 0 ? '-' : '+', absMinutes / 60, absMinutes % 60);
    }

    /** A server time in the form "yyyy-MM-dd HH:mm:ss" (see util.TimeUtils.normalizeTime). */
    public static String convertTime(String time) {
        return util.TimeUtils.normalizeTime(time);
    }
}
