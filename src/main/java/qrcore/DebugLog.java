package qrcore;

import android.util.Log;

/**
 * Debug logging of the QR decoding engines; messages go to logcat at debug level.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
