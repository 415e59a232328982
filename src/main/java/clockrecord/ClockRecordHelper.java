package clockrecord;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;

/**
 * Remembers clock-in bookkeeping between runs (in the "clock_record" preferences).
 */
public final class ClockRecordHelper {

    private static final String KEY_LAST_CHECK_IN_POST_TIME = "last_check_in_post_time";

    private ClockRecordHelper() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("clock_record", Context.MODE_PRIVATE);
    }

    /** When the clock-in location result was last reported, 0 if never. */
    public static long getLastCheckInPostTime() {
        return prefs().getLong(KEY_LAST_CHECK_IN_POST_TIME, 0L);
    }

    public static void setLastCheckInPostTime(long time) {
        prefs().edit().putLong(KEY_LAST_CHECK_IN_POST_TIME, time).apply();
    }
}
