package filecard;

/**
 * A screen that shows card messages and is told when one of them changes.
 */
public interface MessageView {

    /** Redraws view with the new content of message msgId. */
    void updateMessage(String msgId, FileLoadView view);

    /** The shown card of message msgId; null when it is not on screen. */
    FileLoadView findMessage(String msgId);

    /** A card event from the server: message id, event type and state, its data and server time. */
    void onMessageEvent(String msgId, int type, int state, Object data, String serverCreateTime);
}
