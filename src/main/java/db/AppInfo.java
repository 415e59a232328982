package db;

/**
 * The app as the user knows it.
 */
public final class AppInfo {
    /** The app's name, the application label. */
    public static final String name = ResourceUtils.getAppName();
}
