package ij;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats and parses times in the "yyyy-MM-dd HH:mm:ss" form the server uses, in the device time
 * zone (refresh picks up a changed zone).
 */
public final class TimeUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static volatile TimeZone timeZone = TimeZone.getDefault();

    private TimeUtils() {
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        format.setTimeZone(timeZone);
        return format;
    }

    public static String format(Date date) {
        return format().format(date);
    }

    /** Milliseconds of time, or -1 when it is empty or not in the server's form. */
    public static long parse(String time) {
        if (time == null || time.isEmpty()) {
            return -1;
        }
        try {
            return format().parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** Re-reads the device time zone. */
    public static void refresh() {
        timeZone = TimeZone.getDefault();
    }
}
