package com.dornemex.eas.eclite.model;

import java.io.Serializable;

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
    /** 0 = received, 1 = sent by the current user. */
    public int direction;
    /** Who pinned the message and when; null when it is not pinned. */
    public MsgPinInfo msgPinInfo;

    /** Not pinned, pinned by another member, pinned by the current user. */
    public enum PinStatus {
        NONE, OTHER, ME
    }

    public RecMessageItem() {
    }

    /** A copy of msg's common fields; subclasses then read their part of paramJson in parseParam. */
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
        msgPinInfo = msg.msgPinInfo;
    }

    /** Whether the message is pinned, and by whom (the person in msgPinInfo). */
    public PinStatus getPinStatus() {
        if (msgPinInfo == null) {
            return PinStatus.NONE;
        }
        return Me.get().isCurrentMe(msgPinInfo.personId) ? PinStatus.ME : PinStatus.OTHER;
    }

    /** Reads the type-specific fields of paramJson; a plain message has none. */
    public void parseParam() {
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
}
