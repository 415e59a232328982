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
    private String cardId;
    private String cardJson;
    private long cardJsonUpdateTime;
    /** Set when a newer version of the card exists, so the card view reloads it. */
    private boolean needUpdate;

    public InteractiveCardMsgEntity(RecMessageItem item) {
        super(item);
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
                cardId = param.optString("cardId", null);
                cardJson = param.optString("cardJson", null);
                cardJsonUpdateTime = param.optLong("cardJsonUpdateTime", 0L);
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

    public String getCardId() {
        return cardId;
    }

    /** When the card body was last changed (milliseconds). */
    public long getCardJsonUpdateTime() {
        return cardJsonUpdateTime;
    }

    public void setCardJson(String cardJson) {
        this.cardJson = cardJson;
    }

    public void setCardJsonUpdateTime(long time) {
        this.cardJsonUpdateTime = time;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /** 1 (or any non-zero value) marks the card for a reload. */
    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate != 0;
    }
}
