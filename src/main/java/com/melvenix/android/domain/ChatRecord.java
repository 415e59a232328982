package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.RecMessageItem;

import message.BizMsgProvider;

/**
 * One row of a chat record (messages forwarded as one): its sender, time and either the original
 * message or a media card.
 */
public class ChatRecord implements BizMsgProvider {

    /** Sender name. */
    public String title;
    public String headUrl;
    public long updateTime;
    public String sourceId;
    public String groupId;
    public String personId;
    public MarkMedia media;
    /** The original message, typed by its msgType (TextMsgEntity, FileMsgEntity, ...). */
    public RecMessageItem bizOriginalMsgInfo;

    @Override
    public RecMessageItem getBizMsgInfo() {
        return bizOriginalMsgInfo;
    }
}
