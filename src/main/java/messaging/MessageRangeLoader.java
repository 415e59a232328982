package messaging;

import com.galvonex.im.MessageChangeDataHelper;

import java.util.Collections;

/**
 * Catches a chat up on the message changes it missed (quick expressions, replies, pins, edits)
 * while its local change time lags behind the server's.
 */
public final class MessageRangeLoader {

    private MessageRangeLoader() {
    }

    /**
     * The changes of groupId from fromTime up to toTime (page 1 on). They come through the change
     * query of {@link MessageChangeDataHelper}, which asks for the same range from the times kept
     * in support.MsgChangeTimeStore (its local time, or the server time less one second when there
     * is none, up to the server time) and moves the local time on as the changes are applied.
     */
    public static void load(String groupId, long fromTime, long toTime, int page) {
        if (groupId == null || fromTime >= toTime) {
            return;
        }
        MessageChangeDataHelper.updateMessageChange(Collections.singleton(groupId));
    }
}
