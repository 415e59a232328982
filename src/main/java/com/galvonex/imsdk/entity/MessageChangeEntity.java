package com.galvonex.imsdk.entity;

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

    /**
     * A quick expression added ("add") or removed ("del") by personId.
     */
    public static class QuickExprChangeData {
        public String action;
        public String personId;
        public String expr;
    }
}
