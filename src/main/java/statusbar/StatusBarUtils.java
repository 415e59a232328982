package statusbar;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.galvonex.utils.StatusBarStyleHelper;

/**
 * Static shortcuts to colour an activity's status bar and pick dark or light status-bar icons.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * @param darkIcon true for dark icons (on a light bar), false for light icons
     */
    public static void setStatusBarColor(Activity activity, int color, boolean darkIcon) {
        StatusBarStyleHelper helper = new StatusBarStyleHelper();
        helper.setStatusBarColor(color);
        helper.setDarkIcon(darkIcon);
        helper.apply(activity);
    }

    public static void setStatusBarColorRes(Activity activity, int colorRes, boolean darkIcon) {
        setStatusBarColor(activity, ContextCompat.getColor(activity, colorRes), darkIcon);
    }

    /** The status bar in the colour resource colorRes, with light icons. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        setStatusBarColorRes(activity, colorRes, false);
    }

    /** Height of the system status bar in pixels. */
    public static int getStatusBarHeight(Context context) {
        return screen.ScreenUtils.getStatusBarHeight(context);
    }

    /** Lets the content draw under a translucent status bar. */
    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
