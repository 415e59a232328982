package app.filepicker;

import android.util.Log;

/**
 * Log of the JS bridge traffic (calls from the page and the answers sent back).
 */
public class JsLogger {

    private static final String PREFIX = "JsBridge-";

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
