package chat.message;

/**
 * Actions on chat messages; holds the callbacks a host implements for them.
 */
public final class MessageActions {

    private MessageActions() {
    }

    /**
     * Told when the user taps a shared light-app card inside a message.
     */
    public interface AppShareCallback {
        void onAppShareClick(com.galvonex.im.chat.entity.AppShareMsgEntity entity);
    }
}
