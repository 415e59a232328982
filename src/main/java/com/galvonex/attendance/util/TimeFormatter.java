package com.galvonex.attendance.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats clock-in times ("HH:mm") for attendance messages, in the device time zone.
 */
public final class TimeFormatter {

    private static volatile TimeZone timeZone = TimeZone.getDefault();

    private TimeFormatter() {
    }

    public static String formatTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(new Date(millis));
    }

    /** Re-reads the device time zone. */
    public static void refresh() {
        timeZone = TimeZone.getDefault();
    }
}
