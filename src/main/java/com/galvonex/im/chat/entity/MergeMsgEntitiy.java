package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A chat record message (msgType 16): messages forwarded as one card.
 */
public class MergeMsgEntitiy extends RecMessageItem {

    public MergeMsgEntitiy(RecMessageItem msg) {
        super(msg);
    }
}
