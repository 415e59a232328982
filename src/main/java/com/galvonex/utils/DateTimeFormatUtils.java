package com.galvonex.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date formats of chat times. Each getter hands out a fresh format (SimpleDateFormat is not
 * thread safe) in the device time zone, which updateTimeZones picks up again after a change.
 */
public final class DateTimeFormatUtils {

    private static final String DATE_TIME_SEC = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    private static volatile TimeZone timeZone = TimeZone.getDefault();

    private DateTimeFormatUtils() {
    }

    /** Re-reads the device time zone, after the user changed it. */
    public static void updateTimeZones() {
        timeZone = TimeZone.getDefault();
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format;
    }

    /** "yyyy-MM-dd HH:mm:ss", the form the server sends times in. */
    public static SimpleDateFormat getDateTimeSecFormat() {
        return format(DATE_TIME_SEC);
    }

    /** Parses the server's send times ("yyyy-MM-dd HH:mm:ss"). */
    public static SimpleDateFormat getParseFormat() {
        return format(DATE_TIME_SEC);
    }

    /** Shows a full date and time to the minute. */
    public static SimpleDateFormat getDisplayFormat() {
        return format(DATE_TIME);
    }

    /** "yyyy-MM-dd HH:mm:ss" for times the client reports, in Latin digits the server reads. */
    public static SimpleDateFormat getDateTimeFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_SEC, Locale.US);
        format.setTimeZone(timeZone);
        return format;
    }

    /**
     * A chat time relative to now: "HH:mm" today, "MM-dd HH:mm" earlier this year, else
     * "yyyy-MM-dd HH:mm".
     */
    public static String formatRelativeTime(long millis) {
        Calendar now = Calendar.getInstance(timeZone);
        Calendar then = Calendar.getInstance(timeZone);
        then.setTimeInMillis(millis);
        Date date = then.getTime();
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format(DATE_TIME).format(date);
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return format("MM-dd HH:mm").format(date);
        }
        return format("HH:mm").format(date);
    }
}
