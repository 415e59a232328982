package com.galvonex.im.chat.entity;

/**
 * Ids of the built-in light apps that chat messages open.
 */
public final class LightAppIds {

    /** The meeting light app (start a meeting from a message). */
    public static final String MEETING = "10150";

    private LightAppIds() {
    }
}
