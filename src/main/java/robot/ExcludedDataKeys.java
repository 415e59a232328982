package robot;

import android.text.TextUtils;

/**
 * Robot accounts: their ids start with "BOT-" (e.g. "BOT-11000"); they have no person record.
 */
public final class ExcludedDataKeys {

    private static final String ROBOT_PREFIX = "BOT-";

    private ExcludedDataKeys() {
    }

    /** True when userId is a robot's id. */
    public static boolean contains(String userId) {
        return !TextUtils.isEmpty(userId) && userId.startsWith(ROBOT_PREFIX);
    }
}
