package app.filepicker;

import android.util.Log;

/**
 * Log of problems with the parameters a JS bridge call brought along.
 */
public class ParamLogger {

    public static void log(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
