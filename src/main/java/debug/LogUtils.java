package debug;

import android.util.Log;

import logging.Logger;

/**
 * Writes caught exceptions to the app log.
 */
public final class LogUtils {

    private LogUtils() {
    }

    /** Logs e with its stack trace. */
    public static void logException(Throwable e) {
        Logger.e("LogUtils", Log.getStackTraceString(e));
    }
}
