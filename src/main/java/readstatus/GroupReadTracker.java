package readstatus;

/**
 * Which group's messages the user is reading now.
 */
public final class GroupReadTracker {

    private static volatile String readingGroupId;

    private GroupReadTracker() {
    }

    /**
     * The chat of groupId is now on screen.
     */
    public static void startReading(String groupId) {
        readingGroupId = groupId;
    }

    /**
     * The chat of groupId has left the screen; nothing is being read unless another chat is.
     */
    public static void stopReading(String groupId) {
        if (groupId != null && groupId.equals(readingGroupId)) {
            readingGroupId = null;
        }
    }
}
