package com.galvonex.im.chat.entity;

/**
 * Content text stored with a message whose body is not text: what the session list and
 * notifications show for it.
 */
public final class MessageContent {

    public static final String FILE = "[File]";
    public static final String IMAGE = "[Image]";
    public static final String TRACELESS_IMAGE = "[Traceless image]";

    private MessageContent() {
    }
}
