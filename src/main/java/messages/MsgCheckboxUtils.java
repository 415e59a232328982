package messages;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.SystemMsgEntity;

import app.team.settings.TeamPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * What the user may do with a chat message (forward it, add it to favorites). System notices and
 * messages whose sending failed (status 5) are not real messages for either.
 */
public final class MsgCheckboxUtils {

    private MsgCheckboxUtils() {
    }

    /** True for a withdraw message: type 9 whose paramJson type is "withdrawMsg". */
    public static boolean ifWithdrawMsg(RecMessageItem msg) {
        if (msg.msgType != 9 || TextUtils.isEmpty(msg.paramJson)) {
            return false;
        }
        try {
            return "withdrawMsg".equals(new JSONObject(msg.paramJson).optString("type"));
        } catch (JSONException e) {
            return false;
        }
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

    /**
     * True when the user's own sent message is still within limitMinutes of its send time
     * (send times are text in the "yyyy-MM-dd HH:mm:ss" format of the messages).
     */
    public static boolean ifMsgCanWithdraw(RecMessageItem msg, int limitMinutes) {
        if (msg == null || msg.isLeftShow() || msg.status == 5 || TextUtils.isEmpty(msg.sendTime)) {
            return false;
        }
        String time = msg.sendTime.length() > 19 ? msg.sendTime.substring(0, 19) : msg.sendTime;
        try {
            long sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
            return System.currentTimeMillis() - sent <= limitMinutes * 60L * 1000L;
        } catch (ParseException e) {
            return false;
        }
    }

    /** A menu URL of a person or public account may be shared unless it is empty. */
    public static boolean ifCanRelayOrShare(PersonDetail person, String url) {
        return person != null && !TextUtils.isEmpty(url);
    }

    /** Text the message shows: the recognized text of a voice message, else its content. */
    public static String getMsgContentForShowing(RecMessageItem msg) {
        String recognized = recognizedText(msg);
        if (!TextUtils.isEmpty(recognized)) {
            return recognized;
        }
        return msg == null ? "" : msg.content;
    }

    /** A voice message (type 3) with recognized text can be copied. */
    public static boolean isVoiceCanCopy(RecMessageItem msg) {
        return !TextUtils.isEmpty(recognizedText(msg));
    }

    /** Voice messages without recognized text offer transcription when the team allows it. */
    public static boolean isShowVoiceTrans(RecMessageItem msg) {
        return msg != null && msg.msgType == 3 && TeamPrefs.isVoiceTransferEnabled()
                && !isVoiceCanCopy(msg);
    }

    /** An expression sent as its original picture. */
    public static boolean isOriginalEmoji(RecMessageItem msg) {
        return msg != null && msg.isOriginalEmoji();
    }

    /** Files (type 8, not a video) that were sent can be moved to a folder. */
    public static boolean isCanMoveFile(RecMessageItem msg) {
        return msg != null && msg.msgType == 8 && msg.status != 5 && !msg.isVideoMsg();
    }

    /** Text messages can be made into a work plan. */
    public static boolean isShowWorkPlan(RecMessageItem msg) {
        return msg != null && msg.msgType == 2 && msg.status != 5;
    }

    /** Quick reactions are for sent messages of one-to-one chats and groups. */
    public static boolean isSupportQuickExpr(RecMessageItem msg, int groupType) {
        return msg != null && !(msg instanceof SystemMsgEntity) && msg.status != 5
                && (groupType == 1 || groupType == Group.TYPE_MULTI);
    }

    /** Messages of a group the user can still write in can be replied to. */
    public static boolean isSupportReply(Activity activity, Group group, RecMessageItem msg) {
        return activity != null && group != null && group.isChatNormal() && ifCanRelay(msg);
    }

    /** "recognizedText" of a voice message's param; null for other messages. */
    private static String recognizedText(RecMessageItem msg) {
        if (msg == null || msg.msgType != 3 || TextUtils.isEmpty(msg.paramJson)) {
            return null;
        }
        try {
            return new JSONObject(msg.paramJson).optString("recognizedText", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /** A message of a chat with a person or account may be forwarded or shared when it may be forwarded. */
    public static boolean ifCanRelayOrShare(PersonDetail person, RecMessageItem msg) {
        return ifCanRelay(msg);
    }
}
