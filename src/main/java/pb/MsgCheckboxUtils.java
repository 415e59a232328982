package pb;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * Which chat messages take part in multi-select.
 */
public final class MsgCheckboxUtils {

    private MsgCheckboxUtils() {
    }

    /**
     * Whether the message shows a checkbox in multi-select mode: every message the server has
     * given an id; rows without one (not yet sent, local tips) cannot be chosen.
     */
    public static boolean showCheckboxInMultiSelMode(RecMessageItem item) {
        return item != null && !TextUtils.isEmpty(item.msgId);
    }

    /** Whether the message is an emoji sent as the original picture. */
    public static boolean isEmojiOriginal(RecMessageItem item) {
        return item != null && item.isOriginalEmoji();
    }
}
