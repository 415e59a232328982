package db;

import android.net.Uri;
import android.text.TextUtils;

import app.AppContext;

/**
 * Which links the app opens without asking: those of its own server.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** True when url is on the host of the server the app talks to. */
    public static boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String serverHost = Uri.parse(AppContext.getBaseUrl()).getHost();
        return host != null && host.equalsIgnoreCase(serverHost);
    }
}
