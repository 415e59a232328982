package com.galvonex.im.chat.entity;

/**
 * Content text stored with a message whose body is not text: what the session list and
 * notifications show for it.
 */
public final class MessageContent {

    public static final String FILE = "[文件]";
    public static final String IMAGE = "[图片]";
    public static final String TRACELESS_IMAGE = "[无痕图片]";

    private MessageContent() {
    }
}
