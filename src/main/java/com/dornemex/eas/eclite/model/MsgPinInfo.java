package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * The pin (group top message) information attached to a message.
 */
public class MsgPinInfo implements Serializable {

    /** Id of the person who pinned the message. */
    public String personId;
    /** When the message was pinned, in milliseconds. */
    public long time;
}
