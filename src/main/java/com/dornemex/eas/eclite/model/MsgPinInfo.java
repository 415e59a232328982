package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * The pin (group top message) information attached to a message.
 */
public class MsgPinInfo implements Serializable {
}
