package com.zennoria.meeting.call.request;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One comment of a live meeting as the server sends it. type 1 is a like, -1 and -2 are tips the
 * app adds itself, anything else a text comment.
 */
public class CommentCtoModel implements Serializable {
    private String msgId;
    private String msg;
    private int type;
    private MeetingUserStatusModel meetingUserStatusModel;

    public CommentCtoModel() {
    }

    public CommentCtoModel(String msgId, String msg, int type) {
        this.msgId = msgId;
        this.msg = msg;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Who wrote the comment; null for local tips.
     */
    public MeetingUserStatusModel getMeetingUserStatusModel() {
        return meetingUserStatusModel;
    }

    public void setMeetingUserStatusModel(MeetingUserStatusModel meetingUserStatusModel) {
        this.meetingUserStatusModel = meetingUserStatusModel;
    }

    /**
     * The server id of the comment, or null when it has none (e.g. a local tip).
     */
    public String getExistMsgId() {
        return TextUtils.isEmpty(msgId) ? null : msgId;
    }

    /**
     * The text, never null.
     */
    public String getNoNullMsg() {
        return msg == null ? "" : msg;
    }

    /**
     * The text, or defaultMsg when it is empty.
     */
    public String getDefaultMsg(String defaultMsg) {
        return TextUtils.isEmpty(msg) ? defaultMsg : msg;
    }
}
