package common;

import java.util.Collection;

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

    /** value as the type the caller expects (unchecked). */
    public static <T> T castObject(Object value) {
        return ResourceUtils.cast(value);
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }
}
