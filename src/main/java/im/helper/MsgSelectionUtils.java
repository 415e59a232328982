package im.helper;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonDao;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.AppContext;
import chat.ChatUserInfo;
import rk.ExcludedDataKeys;

/**
 * Helpers for the people behind chat messages: robots and the stored persons of a group.
 */
public final class MsgSelectionUtils {

    private MsgSelectionUtils() {
    }

    /** True for robot (chat bot) ids. */
    public static boolean isRobot(String userId) {
        return ExcludedDataKeys.isRobot(userId);
    }

    /** Same as isRobot: the sender userId is a robot. */
    public static boolean isRobotUser(String userId) {
        return isRobot(userId);
    }

    /**
     * The stored person personId, with the team name and work status of an external member taken
     * from extFlags (keyed by wbUserId) and its group nickname (nicknames, keyed by person id) in
     * outName[0] (its name when it has none); null when the person is not stored.
     */
    public static PersonDetail getPersonDetail(String personId, Map<String, ChatUserInfo> extFlags,
                                               Map<String, String> nicknames, String[] outName) {
        PersonDetail person = PersonDao.getInstance().getPersonDetail(personId);
        if (person == null) {
            return null;
        }
        if (extFlags != null && person.wbUserId != null) {
            ChatUserInfo info = extFlags.get(person.wbUserId);
            if (info != null && !TextUtils.isEmpty(info.workStatus)) {
                person.workStatus = info.workStatus;
            }
        }
        if (outName != null && outName.length > 0) {
            String nickname = nicknames != null ? nicknames.get(personId) : null;
            outName[0] = TextUtils.isEmpty(nickname) ? person.name : nickname;
        }
        return person;
    }

    /** Message type of a voice message. */
    private static final int MSG_TYPE_VOICE = 3;

    /**
     * The voice message to send for the recording at localPath: msgLen seconds long, with msgId
     * kept, and text (what was recognised of it, may be empty) as its content.
     */
    public static SendMessageItem createVoiceMessage(String localPath, String text, int msgLen, String msgId) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = MSG_TYPE_VOICE;
        item.localPath = localPath;
        item.content = text;
        item.msgLen = msgLen;
        item.msgId = msgId;
        return item;
    }

    /** A new message to send built from rec (e.g. one withdrawn to be edited) with content. */
    public static SendMessageItem buildSendItem(RecMessageItem rec, String content) {
        SendMessageItem item = SendMessageItem.changeFromRecMessageItem(rec);
        if (item == null) {
            return null;
        }
        item.msgId = null;
        item.sendTime = null;
        item.content = content;
        return item;
    }

    /**
     * The reply to rec being written (a text message): rec is the replied message, its root the
     * one rec itself replies to (else rec), with the sender's name (group member names as
     * getPersonDetail gives them, else the message's nickname) and rec's text as summary.
     */
    public static SendMessageItem createReplyItem(RecMessageItem rec, Map<String, ChatUserInfo> extInfo) {
        SendMessageItem reply = new SendMessageItem();
        reply.msgType = 2;
        reply.replyMsgId = rec.msgId;
        reply.replyRootMsgId = rec.msgId;
        if (!TextUtils.isEmpty(rec.paramJson)) {
            try {
                String root = new JSONObject(rec.paramJson).optString("replyRootMsgId");
                if (!TextUtils.isEmpty(root)) {
                    reply.replyRootMsgId = root;
                }
            } catch (JSONException ignored) {
            }
        }
        String[] name = new String[1];
        getPersonDetail(rec.fromUserId, extInfo, null, name);
        reply.replyPersonName = TextUtils.isEmpty(name[0]) ? rec.nickname : name[0];
        reply.replyPersonId = rec.fromUserId;
        reply.replySummary = rec.content;
        reply.replyType = rec.msgType;
        return reply;
    }

    /**
     * Readies the chat just created with a person for the session list: its stored participants
     * are loaded and it is stored.
     */
    public static void prepareGroup(Group group) {
        if (group == null || group.groupId == null) {
            return;
        }
        if (group.paticipantIds != null) {
            group.paticipant = new java.util.ArrayList<>();
            for (String personId : group.paticipantIds) {
                PersonDetail person = PersonDao.getInstance().getPersonById(personId);
                if (person != null) {
                    group.paticipant.add(person);
                }
            }
        }
        new XTMessageDataHelper(AppContext.getContext()).saveGroup(group);
    }

    /**
     * Whether a new group lets only its managers @all when the create screen gives no choice; the
     * create screen's box starts unticked.
     */
    public static boolean isOnlyManagerAtAllDefault() {
        return false;
    }
}
