package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An interactive card message (msgType 25) with what its param JSON says: the card, whether the
 * message is only a temporary one, and whether forwarding is restricted (forwardControl != 0).
 */
public class InteractiveCardMsgEntity extends RecMessageItem {

    private boolean tmpMsg;
    private int forwardControl;

    public InteractiveCardMsgEntity(RecMessageItem item) {
        msgId = item.msgId;
        groupId = item.groupId;
        msgType = item.msgType;
        content = item.content;
        paramJson = item.paramJson;
        if (!TextUtils.isEmpty(paramJson)) {
            try {
                JSONObject param = new JSONObject(paramJson);
                tmpMsg = param.optBoolean("isTmpMsg", false);
                forwardControl = param.optInt("forwardControl", 0);
            } catch (JSONException ignored) {
                // a param that is not JSON carries no card fields
            }
        }
    }

    public boolean isTmpMsg() {
        return tmpMsg;
    }

    public int getForwardControl() {
        return forwardControl;
    }
}
