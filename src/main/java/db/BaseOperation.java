package db;

/**
 * Text lookups for operations that run without an Activity at hand.
 */
public final class BaseOperation {

    private BaseOperation() {
    }

    /** The string resource resId in the app's current language. */
    public static String getString(int resId) {
        return ResourceUtils.getString(resId);
    }
}
