package date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates written in the app's fixed patterns.
 */
public final class DateFormatUtils {

    /** Date and time to the minute, e.g. "2024-05-01 09:30". */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private DateFormatUtils() {
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
