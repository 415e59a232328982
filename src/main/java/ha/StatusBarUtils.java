package ha;

import android.app.Activity;

/**
 * Status bar colouring for the activity bases.
 */
public class StatusBarUtils {

    /**
     * Colours the status bar with the colour resource colorRes. With darkIcons the bar's icons
     * and text are drawn dark, for light colours such as white.
     */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean darkIcons) {
        statusbar.StatusBarUtils.setStatusBarColorRes(activity, colorRes, darkIcons);
    }

    /**
     * Colours the status bar with colorRes, icons drawn dark.
     */
    public static void setColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes, true);
    }

    /**
     * Height of the system status bar in pixels.
     */
    public static int getStatusBarHeight(Activity activity) {
        return screen.ScreenUtils.getStatusBarHeight(activity);
    }
}
