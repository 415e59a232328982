package logging;

import android.util.Log;

/**
 * Logs dialog life-cycle events (show, dismiss) under one tag.
 */
public final class DialogLogger {

    public static final String TAG = "dialog";

    private DialogLogger() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}
