package logging;

import android.util.Log;

/**
 * App-wide logging front end. Every call goes to logcat; calls without a tag use
 * {@link #DEFAULT_TAG}. The several names (e/error, i/info, d/debug, log/logWithTag/xlog) are
 * kept because callers in different modules use different ones; they map to logcat levels as
 * their names say, and log/logWithTag/xlog (the persistent "trace" logs) write at INFO.
 */
public final class Logger {

    public static final String DEFAULT_TAG = "yzj";

    /**
     * Switch for the detailed logs (verbose and trace); the Application turns it off at start.
     * The other levels always write.
     */
    public static volatile boolean enabled = true;

    private Logger() {
    }

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, safe(msg));
    }

    public static void debug(String msg) {
        Log.d(DEFAULT_TAG, safe(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tagOf(tag), safe(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tagOf(tag), safe(msg));
    }

    public static void info(String msg) {
        Log.i(DEFAULT_TAG, safe(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tagOf(tag), safe(msg));
    }

    /** Same as {@link #warning(String, String)}. */
    public static void warn(String tag, String msg) {
        warning(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tagOf(tag), safe(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tagOf(tag), safe(msg));
    }

    public static void error(String msg) {
        Log.e(DEFAULT_TAG, safe(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tagOf(tag), safe(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tagOf(tag), safe(msg), t);
    }

    /**
     * Same as {@link #error(String, String)}; upload marks lines meant for the uploaded log, which
     * here is the one log every line goes to.
     */
    public static void error(String tag, String msg, boolean upload) {
        Log.e(tagOf(tag), safe(msg));
    }

    public static void logError(String msg) {
        Log.e(DEFAULT_TAG, safe(msg));
    }

    public static void log(String msg) {
        Log.i(DEFAULT_TAG, safe(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tagOf(tag), safe(msg));
    }

    /** Writes a structured network log entry, one line, at INFO. */
    public static void log(String tag, aq.LogEntry entry) {
        Log.i(tagOf(tag), String.valueOf(entry));
    }

    public static void logWithTag(String tag, String msg) {
        Log.i(tagOf(tag), safe(msg));
    }

    public static void xlog(String tag, String msg) {
        Log.i(tagOf(tag), safe(msg));
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tagOf(tag), safe(msg));
        }
    }

    public static void trace(String tag, String msg) {
        if (enabled) {
            Log.v(tagOf(tag), safe(msg));
        }
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tagOf(tag), safe(msg), t);
    }

    private static String tagOf(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }

    private static String safe(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void d(String tag, String msg) {
        Log.d(tagOf(tag), safe(msg));
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tagOf(tag), safe(msg), t);
    }
}
