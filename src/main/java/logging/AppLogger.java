package logging;

import android.util.Log;

/**
 * Logger for app-level messages that carry an exception; writes to logcat.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }
}
