package util;

import db.ResourceUtils;

/**
 * Network state for the search screens.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** True when a connected network is available for requests. */
    public static boolean isNetworkAvailable() {
        return ResourceUtils.NetworkUtil.isNetworkAvailable();
    }
}
