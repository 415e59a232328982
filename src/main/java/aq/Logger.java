package aq;

import android.util.Log;

/**
 * Log of the light app operations.
 */
public class Logger {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
