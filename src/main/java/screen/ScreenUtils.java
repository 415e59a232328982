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

    /**
     * Width of the screen in pixels, from the context's display metrics.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
