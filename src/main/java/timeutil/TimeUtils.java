package timeutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Message times as text. The format is fixed-width, so that comparing two such texts orders them
 * by time.
 */
public final class TimeUtils {

    private static final String MESSAGE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    /**
     * The send time text of a message sent at millis.
     */
    public static String format(long millis) {
        return new SimpleDateFormat(MESSAGE_TIME_FORMAT, Locale.US).format(new Date(millis));
    }

    /** millis in the send time format of messages. */
    public static String millis2String(long millis) {
        return format(millis);
    }

    /**
     * The time of a change reported at millis, in the send time format of messages.
     */
    public static String formatTime(long millis) {
        return format(millis);
    }

    /** A length of millis milliseconds in format's pattern, e.g. "mm:ss" gives "01:05" for 65 s. */
    public static String formatDuration(long millis, SimpleDateFormat format) {
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
