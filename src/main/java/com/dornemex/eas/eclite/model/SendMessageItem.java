package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * An outgoing chat message before it is sent (see im.message.SendCallback).
 */
public class SendMessageItem implements Serializable {
}
