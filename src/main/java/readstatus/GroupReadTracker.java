package readstatus;

/**
 * Which group's messages the user is reading now, and since when.
 */
public final class GroupReadTracker {

    private static volatile String readingGroupId;
    private static volatile long readingSince;

    private GroupReadTracker() {
    }

    /**
     * The chat of groupId is now on screen.
     */
    public static void startReading(String groupId) {
        readingGroupId = groupId;
        readingSince = System.currentTimeMillis();
    }
}
