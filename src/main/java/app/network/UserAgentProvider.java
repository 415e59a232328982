package app.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.AppContext;

/**
 * The user agent the app sends to its server: app package and version, Android version and
 * device, e.g. "com.yhej.yzj/10.2.3;Android 14;Google Pixel 8". Built once per process.
 */
public final class UserAgentProvider {

    private static volatile String sUserAgent;

    private UserAgentProvider() {
    }

    public static String getUserAgent() {
        String ua = sUserAgent;
        if (ua == null) {
            Context context = AppContext.getContext();
            String version;
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                version = "";
            }
            ua = context.getPackageName() + "/" + version + ";Android " + Build.VERSION.RELEASE + ";"
                    + Build.MANUFACTURER + " " + Build.MODEL;
            sUserAgent = ua;
        }
        return ua;
    }

    /**
     * Drops the user agent built so far; the next getUserAgent() builds it again (e.g. once the
     * device id is known at start).
     */
    public static void reset() {
        sUserAgent = null;
    }
}
