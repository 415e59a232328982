package db;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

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

    /** Same as {@link #isActivityFinishing(Activity)}. */
    public static boolean isFinished(Activity activity) {
        return isActivityFinishing(activity);
    }

    /** Hides the soft keyboard before the activity goes away. */
    public static void beforeFinish(Activity activity) {
        hideSoftInput(activity);
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Finishes the activity unless it is finishing already. */
    public static void close(Activity activity) {
        if (activity != null && !isActivityFinishing(activity)) {
            activity.finish();
        }
    }
}
