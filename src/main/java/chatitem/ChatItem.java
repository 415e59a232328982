package chatitem;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * One row of a chat message list; bizMsgInfo is the message it shows.
 */
public class ChatItem {
    public RecMessageItem bizMsgInfo;
}
