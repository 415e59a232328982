package db;

import android.app.Activity;

/**
 * Checks on the state of an activity.
 */
public class ActivityUtils {

    /**
     * True when the activity is gone or going: null, finishing or destroyed.
     */
    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
