package common;

import db.ResourceUtils;

/**
 * Lookups the light app bridge operations share.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** The string resource resId in the app's current language. */
    public static String getString(int resId) {
        return ResourceUtils.getString(resId);
    }
}
