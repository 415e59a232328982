package com.galvonex.im.chat.entity;

/**
 * A traceless message shows this fixed content instead of its text, which is read once and then
 * removed.
 */
public final class TracelessMessage {

    public static final String CONTENT = "[Traceless message]";

    private TracelessMessage() {
    }
}
