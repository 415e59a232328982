package db;

import android.view.inputmethod.InputMethodManager;
import android.view.View;
import android.content.Context;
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

    /** Closes the soft keyboard the activity's focused view holds open, if any. */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Same as {@link #isActivityFinishing(Activity)}. */
    public static boolean isFinished(Activity activity) {
        return isActivityFinishing(activity);
    }
}
