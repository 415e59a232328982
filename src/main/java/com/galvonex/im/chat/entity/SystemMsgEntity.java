package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A message shown as a centred system notice in place of the message it was made from.
 */
public class SystemMsgEntity extends RecMessageItem {

    public SystemMsgEntity(RecMessageItem item) {
        this.msgId = item.msgId;
    }
}
