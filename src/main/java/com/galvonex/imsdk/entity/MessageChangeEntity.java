package com.galvonex.imsdk.entity;

import org.json.JSONObject;

/**
 * One change of a message pushed by the server: changeType names what changed ("quickExpr",
 * "replyCount", "solitaire", "pin", "msgEdit") and the matching field holds the new value.
 */
public class MessageChangeEntity {

    public String groupId;
    public String msgId;
    public String senderId;
    public String changeType;
    /** Server time of the change in milliseconds; 0 when unknown. */
    public long changeTime;
    public QuickExprChangeData quickExprChange;
    public int replyCount;
    public String solitaireJson;
    public String pinJson;
    /** For "msgEdit": the new text at 0 and the new extension JSON at 1. */
    public Object[] editValues;

    public MessageChangeEntity() {
    }

    /**
     * A change as the server pushes it (directPush "msgChg"): groupId, msgId, senderId,
     * changeTime, dataKey (the change type) and data, its value: an object {action, personId,
     * expr} for quickExpr, a number for replyCount, JSON text for solitaire and pin, an object
     * {content, paramJson} for msgEdit.
     */
    public MessageChangeEntity(JSONObject json) {
        groupId = json.optString("groupId", null);
        msgId = json.optString("msgId", null);
        senderId = json.optString("senderId", null);
        changeTime = json.optLong("changeTime");
        changeType = json.optString("dataKey");
        if ("quickExpr".equals(changeType)) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                quickExprChange = new QuickExprChangeData();
                quickExprChange.action = data.optString("action");
                quickExprChange.personId = data.optString("personId");
                quickExprChange.expr = data.optString("expr");
            }
        } else if ("replyCount".equals(changeType)) {
            replyCount = json.optInt("data");
        } else if ("solitaire".equals(changeType)) {
            solitaireJson = json.optString("data", null);
        } else if ("pin".equals(changeType)) {
            pinJson = json.optString("data", null);
        } else if ("msgEdit".equals(changeType)) {
            JSONObject data = json.optJSONObject("data");
            data = data == null ? new JSONObject() : data;
            editValues = new Object[]{data.optString("content"), data.optString("paramJson", null)};
        }
    }

    /**
     * A quick expression added ("add") or removed ("del") by personId.
     */
    public static class QuickExprChangeData {
        public String action;
        public String personId;
        public String expr;
    }
}
