package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.MarkBlock;

import java.util.List;

/**
 * A message shown as a centred system notice in place of the message it was made from.
 */
public class SystemMsgEntity extends RecMessageItem {

    /** Marked passages of the notice; null when none are marked. */
    public List<MarkBlock> markBlocks;

    public SystemMsgEntity(RecMessageItem item) {
        super(item);
        this.msgId = item.msgId;
    }
}
