package dc;

import java.util.TimeZone;

/**
 * The signed-in user's locale settings as the process caches them.
 */
public final class CurrentUser {

    private CurrentUser() {
    }

    /** Drops the cached default time zone, so the next lookup reads the device's new one. */
    public static void clearCache() {
        TimeZone.setDefault(null);
    }
}
