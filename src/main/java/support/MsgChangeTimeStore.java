package support;

import android.content.Context;

import db.PrefsStore;

/**
 * Times (server milliseconds) of the message changes of each group: the last change the device
 * has applied, the last one the server reported, and the last update of the group's card messages.
 * 0 when none is stored.
 */
public final class MsgChangeTimeStore {

    private static final PrefsStore STORE = new PrefsStore("msg_change_time");

    private MsgChangeTimeStore() {
    }

    public static long getLocalChangeTime(Context context, String groupId) {
        return STORE.getLong("local_" + groupId);
    }

    public static long getServerChangeTime(Context context, String groupId) {
        return STORE.getLong("server_" + groupId);
    }

    public static long getCardMsgUpdateTime(Context context, String groupId) {
        return STORE.getLong("card_" + groupId);
    }

    public static void setCardMsgUpdateTime(Context context, String groupId, long time) {
        STORE.putLong("card_" + groupId, time);
    }

    /** Same as {@link #getLocalChangeTime}. */
    public static long getLocalUpdateTime(Context context, String groupId) {
        return getLocalChangeTime(context, groupId);
    }

    public static void setLocalUpdateTime(Context context, String groupId, long time) {
        STORE.putLong("local_" + groupId, time);
    }

    /** Same as {@link #getServerChangeTime}. */
    public static long getRemoteUpdateTime(Context context, String groupId) {
        return getServerChangeTime(context, groupId);
    }

    /** Forgets the server's change time: nothing is left to catch up on. */
    public static void clearRemoteUpdateTime(Context context, String groupId) {
        STORE.remove("server_" + groupId);
    }

    /** Card update time of the syncs that name no group (the "cardMsg" system notice). */
    public static long getCardMsgTime() {
        return getCardMsgUpdateTime(null, null);
    }

    /** Time of the last "pubsub" notice that was synced. */
    public static long getPubsubTime() {
        return STORE.getLong("pubsub");
    }

    public static void setPubsubTime(long time) {
        STORE.putLong("pubsub", time);
    }
}
