package kd;

import android.app.Activity;
import android.webkit.CookieManager;

/**
 * Set-up for pages shown in the system WebView (not the X5 core): they keep cookies like the
 * X5 pages do.
 */
public final class SystemWebViewHelper {

    private SystemWebViewHelper() {
    }

    public static void init(Activity activity) {
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
