package db;

import android.os.Build;
import android.view.View;

/**
 * Window decoration shared by the activities.
 */
public class WindowUtils {

    /**
     * The default look of an opaque screen: content laid out below a light status bar with dark
     * icons (on Android 6 and later, which can draw them).
     */
    public static void applyDefaultStyle(View decorView) {
        if (decorView == null) {
            return;
        }
        int flags = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
