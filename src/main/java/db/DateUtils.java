package db;

/**
 * Date patterns shared by the screens.
 */
public class DateUtils {
    /**
     * Hour and minute of a clock-in, e.g. 09:05.
     */
    public static final String CLOCK_TIME_FORMAT = "HH:mm";
}
