package groupstate;

import db.PrefsStore;

/**
 * Per-group state kept on the device: when each group's chat was last opened.
 */
public final class GroupStateStore {

    private static final PrefsStore STORE = new PrefsStore("group_state");

    private GroupStateStore() {
    }

    /**
     * Notes that the chat of groupId was opened now. A null groupId is ignored.
     */
    public static void markOpened(String groupId) {
        if (groupId == null) {
            return;
        }
        STORE.putLong("opened_" + groupId, System.currentTimeMillis());
    }
}
