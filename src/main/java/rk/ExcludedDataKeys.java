package rk;

/**
 * Ids that do not name persons: robots (chat bots) have ids starting with "BOT-".
 */
public final class ExcludedDataKeys {

    private static final String ROBOT_PREFIX = "BOT-";

    private ExcludedDataKeys() {
    }

    public static boolean isRobot(String id) {
        return id != null && id.startsWith(ROBOT_PREFIX);
    }
}
