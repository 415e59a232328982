package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A received chat message. Two items are the same message when their message ids are equal.
 */
public class RecMessageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msgId;
    /** Id of the person who sent the message. */
    public String fromUserId;
    /**
     * When the sender's profile last changed on the server, as the message carries it; text of one
     * fixed-width time format, sometimes with a trailing ".xxx" part.
     */
    public String fromUserXtUpTime;
    /** Send time, text of the same format as fromUserXtUpTime. */
    public String sendTime;
    /** Text of the message. */
    public String content;
    /** The session (Group.groupId) the message belongs to. */
    public String groupId;
    /** Kind of message (text, image, file, ...), as the server numbers them. */
    public int msgType;
    /** Type-specific data as a JSON object (file ids, image sizes, ...). */
    public String paramJson;
    /** Send state; 5 = sending failed. */
    public int status;
    /** 1 = sent by the current user (shown on the right), 0 = received. */
    public int direction;
    public String nickname;
    public int msgLen;
    /** Id of the message this one forwards or comments on. */
    public String sourceMsgId;
    /** Id of the client the message was sent from. */
    public String fromClientId;
    /** Id the sending client gave the message before the server numbered it. */
    public String clientMsgId;
    public int ftype;
    public String notifyDesc;
    public int notifyType;
    public int notifyStatus = 1;
    public boolean important;
    public int unReadUserCount;
    public boolean isImg;
    /** 1 when the image is a GIF. */
    public int isGif;
    /** 1 = came through message sync, 0 = made on this device. */
    public int syncFlag;
    /** Shown in the middle of the list (system tips), not as a left or right bubble. */
    public boolean isMiddle;
    /** Always show the send time above this message. */
    public boolean forceShowSendTime;
    /** Local cache path of the message's file. */
    public String localPath;
    /** Error text of the server when sending failed. */
    public String sendFailErrorMsg;
    public List<MsgQuickExpr> quickExprs;
    public int replyCount;
    public String solitaireJSON;
    /** The message's ext fields, by data key, as JSON text. */
    public Map<String, String> extFieldsMap;
    /** The pin information of the message as JSON; empty when not pinned. */
    public String pinJson;
    /** 0 = not translated, 1 = translating, 2 = translated, 3 = failed. */
    public int translationState;
    public String translation;
    public String translationExtra;

    /** Who pinned a message: nobody, the current user or another member. */
    public enum PinStatus {
        NONE, ME, OTHER
    }

    public RecMessageItem() {
    }

    /** A copy of msg's fields; subclasses read their own fields from paramJson afterwards. */
    public RecMessageItem(RecMessageItem msg) {
        msgId = msg.msgId;
        fromUserId = msg.fromUserId;
        fromUserXtUpTime = msg.fromUserXtUpTime;
        sendTime = msg.sendTime;
        content = msg.content;
        groupId = msg.groupId;
        msgType = msg.msgType;
        paramJson = msg.paramJson;
        status = msg.status;
        direction = msg.direction;
        nickname = msg.nickname;
        msgLen = msg.msgLen;
        sourceMsgId = msg.sourceMsgId;
        fromClientId = msg.fromClientId;
        clientMsgId = msg.clientMsgId;
        ftype = msg.ftype;
        notifyDesc = msg.notifyDesc;
        notifyType = msg.notifyType;
        notifyStatus = msg.notifyStatus;
        important = msg.important;
        unReadUserCount = msg.unReadUserCount;
        isImg = msg.isImg;
        isGif = msg.isGif;
        syncFlag = msg.syncFlag;
        isMiddle = msg.isMiddle;
        forceShowSendTime = msg.forceShowSendTime;
        localPath = msg.localPath;
        sendFailErrorMsg = msg.sendFailErrorMsg;
        quickExprs = msg.quickExprs;
        replyCount = msg.replyCount;
        solitaireJSON = msg.solitaireJSON;
        extFieldsMap = msg.extFieldsMap;
        pinJson = msg.pinJson;
        translationState = msg.translationState;
        translation = msg.translation;
        translationExtra = msg.translationExtra;
    }

    /** Reads the type's own fields from paramJson; a plain message has none. */
    public void parseParam() {
    }

    /** True for messages of other people, shown on the left. */
    public boolean isLeftShow() {
        return direction != 1;
    }

    /** A video is a file message (type 8) whose param marks it as video. */
    public boolean isVideoMsg() {
        return msgType == 8 && "true".equals(paramValue("isVideo"));
    }

    /** A file message whose param marks it as a smart document ("smartDoc": true). */
    public boolean isSmartDoc() {
        return "true".equals(paramValue("smartDoc"));
    }

    /** An expression sent as its original picture ("emojiType": "original" in the param). */
    public boolean isOriginalEmoji() {
        return "original".equals(paramValue("emojiType"));
    }

    /** Text messages that were sent can be marked. */
    public boolean ifCanMark() {
        return msgType == 2 && status != 5;
    }

    /** Sent messages of one-to-one chats and groups can be merged into a forward. */
    public boolean isCanMerge(int groupType) {
        return (groupType == 1 || groupType == Group.TYPE_MULTI) && status != 5 && !isMiddle;
    }

    /** Sent messages of multi-person groups can be pinned. */
    public boolean isCanPin(int groupType) {
        return groupType == Group.TYPE_MULTI && status != 5 && !isMiddle;
    }

    /** Whether the message is pinned, and by whom ("personId" of pinJson). */
    public PinStatus getPinStatus() {
        if (TextUtils.isEmpty(pinJson)) {
            return PinStatus.NONE;
        }
        try {
            String personId = new JSONObject(pinJson).optString("personId");
            return TextUtils.equals(personId, Me.get().id) ? PinStatus.ME : PinStatus.OTHER;
        } catch (JSONException e) {
            return PinStatus.NONE;
        }
    }

    private String paramValue(String key) {
        if (TextUtils.isEmpty(paramJson)) {
            return null;
        }
        try {
            return new JSONObject(paramJson).optString(key, null);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecMessageItem)) {
            return false;
        }
        RecMessageItem other = (RecMessageItem) o;
        return msgId != null && msgId.equals(other.msgId);
    }

    @Override
    public int hashCode() {
        return msgId != null ? msgId.hashCode() : System.identityHashCode(this);
    }

    /** Who pinned the message and when, read from pinJson; null when it is not pinned. */
    public MsgPinInfo getMsgPinInfo() {
        if (TextUtils.isEmpty(pinJson)) {
            return null;
        }
        try {
            return new Gson().fromJson(pinJson, MsgPinInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
