package com.melvenix.android.domain;

/**
 * Asks the chat screen to fill its input: mReply is the text, param the JSON of the message it
 * replies to (may be empty).
 */
public class FillInMsgEvent {

    public String mReply;
    public String param;
}
