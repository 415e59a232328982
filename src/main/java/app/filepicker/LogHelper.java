package app.filepicker;

import android.util.Log;

/**
 * Log of the light app bridge operations that parse their own payload (BaseOperation).
 */
public class LogHelper {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
