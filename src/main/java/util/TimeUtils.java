package util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Message times, kept as "yyyy-MM-dd HH:mm:ss" strings.
 */
public final class TimeUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    /** millis as "yyyy-MM-dd HH:mm:ss" in the device time zone. */
    public static String format(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date(millis));
    }

    /**
     * time cut or padded to "yyyy-MM-dd HH:mm:ss": milliseconds are dropped ("...:05.123"),
     * missing seconds become ":00" ("...12:30"), a "T" separator becomes a space. null stays null.
     */
    public static String normalizeTime(String time) {
        if (time == null) {
            return null;
        }
        String normalized = time.trim().replace('T', ' ');
        int dot = normalized.indexOf('.');
        if (dot > 0) {
            normalized = normalized.substring(0, dot);
        }
        if (normalized.length() == PATTERN.length() - 3) {
            normalized = normalized + ":00";
        }
        return normalized;
    }

    /**
     * Seconds between two message times, whichever is later; Long.MAX_VALUE when either cannot be
     * read.
     */
    public static long diffSeconds(String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return Long.MAX_VALUE;
        }
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        try {
            long a = format.parse(normalizeTime(first)).getTime();
            long b = format.parse(normalizeTime(second)).getTime();
            return Math.abs(b - a) / 1000;
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }
}
