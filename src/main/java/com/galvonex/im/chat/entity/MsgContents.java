package com.galvonex.im.chat.entity;

/**
 * 非文字消息在 content 字段里放的显示文字（会话列表、通知里显示的就是它）
 */
public final class MsgContents {

    public static final String IMAGE = "[图片]";

    private MsgContents() {
    }
}
