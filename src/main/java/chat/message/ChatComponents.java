package chat.message;

import android.app.Activity;

/**
 * What the helpers of one chat screen share: the screen's activity, its message list and session.
 */
public class ChatComponents {
    public Activity activity;
    public app.chat.ChatMessageList chatList;
    /** The chat's session. */
    public com.dornemex.eas.eclite.model.Group group;
}
