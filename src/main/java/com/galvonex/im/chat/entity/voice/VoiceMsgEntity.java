/*
 * Represents a voice chat message that also carries its speech-recognition text and a flag saying
 * whether that text has been edited. Both values come from the JSON in paramJson, which parseParam
 * reads. The copy constructor copies a plain RecMessageItem field by field and then parses.
 * isCanFix uses the parsed values, together with the local voice file, the withdraw window and a
 * team setting, to decide whether the text may be corrected.
 */
package com.galvonex.im.chat.entity.voice;

import android.text.TextUtils;

import app.session.ServerEndpoints;
import app.team.settings.TeamPrefs;
import com.dornemex.eas.eclite.message.GroupIdUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;

import messages.MsgCheckboxUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMsgEntity extends RecMessageItem {
    /**
     * 语音识别结果
     */
    public String recognizedText;

    /**
     * 语音识别结果是否已被修改
     */
    public boolean recognizedTextIsFixed;

    public VoiceMsgEntity() {
    }

    public boolean isCanFix() {
        // Without the local voice file for this msgId the answer is false, and no other condition
        // is checked.
        if (new File(GroupIdUtils.getVoiceFilePath(msgId)).exists()) {
            // All five conditions must hold. A message whose recognizedTextIsFixed is already
            // true, or whose recognized text is empty, cannot be corrected.
            return !isLeftShow()
                    && MsgCheckboxUtils.ifMsgCanWithdraw(this, ServerEndpoints.getLimit())
                    && TeamPrefs.isVoiceFixEnabled()
                    && !TextUtils.isEmpty(recognizedText)
                    && !recognizedTextIsFixed;
        }
        return false;
    }

    @Override
    public boolean isCanPin(int currentLimit) {
        // Voice messages are never pinnable, whatever currentLimit is.
        return false;
    }

    @Override
    public void parseParam() {
        // Empty input and the literal string "null" are skipped. Missing keys give "" and false
        // through optString and optBoolean. Malformed JSON is only logged, and both fields keep
        // their old values.
        if (!TextUtils.isEmpty(paramJson) && !TextUtils.equals("null", paramJson)){
            try {
                JSONObject jsonObject = new JSONObject(paramJson);
                recognizedText = jsonObject.optString("recognizedText");
                recognizedTextIsFixed = jsonObject.optBoolean("recognizedTextIsFixed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public VoiceMsgEntity(RecMessageItem msg) {
        super(msg);
        this.content = msg.content;
        this.direction = msg.direction;
        this.fromClientId = msg.fromClientId;
        this.fromUserId = msg.fromUserId;
        this.msgId = msg.msgId;
        this.msgLen = msg.msgLen;
        this.msgType = msg.msgType;
        this.nickname = msg.nickname;
        this.sendTime = msg.sendTime;
        this.sourceMsgId = msg.sourceMsgId;
        this.status = msg.status;
        this.paramJson = msg.paramJson;
        this.ftype = msg.ftype;
        this.notifyDesc = msg.notifyDesc;
        this.notifyType = msg.notifyType;
        this.notifyStatus = msg.notifyStatus;
        this.important = msg.important;
        this.unReadUserCount = msg.unReadUserCount;
        this.clientMsgId = msg.clientMsgId;
        this.groupId = msg.groupId;
        isImg = msg.isImg;
        isGif = msg.isGif;
        syncFlag = msg.syncFlag;
        isMiddle = msg.isMiddle;
        localPath = msg.localPath;
        // parseParam reads this.paramJson, so it must run after paramJson has been copied. With a
        // null paramJson the two voice fields keep their defaults, null and false.
        if (msg.paramJson != null) {
            parseParam();
        }
    }

}
