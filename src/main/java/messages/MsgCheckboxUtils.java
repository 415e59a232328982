package messages;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.SystemMsgEntity;

/**
 * What the user may do with a chat message (forward it, add it to favorites). System notices and
 * messages whose sending failed (status 5) are not real messages for either.
 */
public final class MsgCheckboxUtils {

    private MsgCheckboxUtils() {
    }

    /** True when the message may be forwarded. */
    public static boolean ifCanRelay(RecMessageItem msg) {
        return msg != null && !(msg instanceof SystemMsgEntity) && msg.status != 5;
    }

    /** True when the message may be added to favorites. */
    public static boolean isCanCollection(RecMessageItem msg) {
        return msg != null && !(msg instanceof SystemMsgEntity) && msg.status != 5
                && msg.msgId != null;
    }
}
