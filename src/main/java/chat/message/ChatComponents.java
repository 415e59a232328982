package chat.message;

import android.app.Activity;

/**
 * What the helpers of one chat screen share: the screen's activity and its message list.
 */
public class ChatComponents {
    public Activity activity;
    public app.chat.ChatMessageList chatList;
}
