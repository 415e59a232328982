package db;

/**
 * Date patterns shared by the screens.
 */
public class DateUtils {
    /**
     * Hour and minute of a clock-in, e.g. 09:05.
     */
    public static final String CLOCK_TIME_FORMAT = "HH:mm";

    /** time as "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public static String formatTime(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                .format(new java.util.Date(time));
    }
}
