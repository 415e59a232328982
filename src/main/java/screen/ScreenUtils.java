package screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.galvonex.utils.StatusBarStyleHelper;

/**
 * Screen measures and status-bar fitting for views.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Height of the system status bar in pixels, 0 when the system does not report one.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of the system navigation bar in pixels, 0 when the system does not report one.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * When the view's activity lays its content out behind the status bar, moves the view down by
     * the status bar height: as extra top margin when useMargin is set, else as extra top padding.
     * Otherwise the view is left as it is.
     */
    public static void fitStatusBar(View view, boolean useMargin) {
        if (view == null || !(view.getContext() instanceof Activity)
                || !StatusBarStyleHelper.isFullscreen((Activity) view.getContext())) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(view.getContext());
        if (useMargin && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin += statusBarHeight;
            view.setLayoutParams(lp);
        } else {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Width of the screen in pixels, from the context's display metrics.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * How far a display cutout (notch) reaches below the status bar, in pixels; 0 without a cutout
     * or before the activity's window is laid out.
     */
    public static int getExtraTopHeight(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            return 0;
        }
        android.view.WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null || insets.getDisplayCutout() == null) {
            return 0;
        }
        return Math.max(0, insets.getDisplayCutout().getSafeInsetTop() - getStatusBarHeight(activity));
    }

    /** The top padding that keeps content clear of the cutout: {@link #getExtraTopHeight(Activity)}. */
    public static int getExtraTopPadding(Activity activity) {
        return getExtraTopHeight(activity);
    }
}
