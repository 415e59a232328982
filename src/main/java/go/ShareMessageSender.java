package go;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.forward.ForwardDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import db.ActivityIntentTools;

/**
 * Sends shared or forwarded messages to the chosen chats and people, each followed by the message
 * the user left with them (if any). Several messages to one target are merged into one card.
 */
public class ShareMessageSender {

    private boolean toChat;
    private Activity activity;
    private List<SendMessageItem> messages = new ArrayList<>();
    private String orgGroupId;
    private List<AttendEvent> targets = new ArrayList<>();
    private String leaveMessage;
    private WeakReference<ForwardDialog> dialogRef;

    /** Whether the chat is opened after sending. */
    public void setToChat(boolean toChat) {
        this.toChat = toChat;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The messages to send, and the chat they come from ("" when none). */
    public void setMessages(List<SendMessageItem> messages, String orgGroupId) {
        this.messages = messages;
        this.orgGroupId = orgGroupId;
    }

    public void setTargets(List<AttendEvent> targets) {
        this.targets = targets;
    }

    /** The message left by the user, and the dialog it was typed in (closed once sent). */
    public void setLeaveMessage(String leaveMessage, WeakReference<ForwardDialog> dialogRef) {
        this.leaveMessage = leaveMessage;
        this.dialogRef = dialogRef;
    }

    /**
     * Sends the messages, then the left message as text, to every target; a group goes by its
     * id, a person by theirs.
     */
    public void send() {
        if (messages == null || messages.isEmpty() || targets == null) {
            return;
        }
        boolean justChat = !toChat;
        for (AttendEvent target : targets) {
            if (target instanceof Group) {
                Group group = (Group) target;
                ActivityIntentTools.sendForwardMessages(activity, null, group, messages, orgGroupId, null, 0, justChat);
                if (!TextUtils.isEmpty(leaveMessage)) {
                    ActivityIntentTools.sendItemToGroup(activity, textItem(group.groupId, null), group, true);
                }
            } else if (target instanceof PersonDetail) {
                String userId = ((PersonDetail) target).id;
                ActivityIntentTools.sendForwardToUser(activity, null, userId, messages, orgGroupId, null, 0, justChat);
                if (!TextUtils.isEmpty(leaveMessage)) {
                    ActivityIntentTools.sendForwardToUser(activity, textItem(null, userId), userId, null, orgGroupId, null, 0, true);
                }
            }
        }
        ForwardDialog dialog = dialogRef == null ? null : dialogRef.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private SendMessageItem textItem(String groupId, String toUserId) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = toUserId;
        item.msgType = 2;
        item.content = leaveMessage;
        return item;
    }
}
