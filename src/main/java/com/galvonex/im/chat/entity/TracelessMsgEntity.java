package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A traceless message: a text (msgType 2) or an image (4, 8) that is shown only while held and,
 * once seen by its receiver, removed. Its file fields and viewing time come with its paramJson.
 */
public class TracelessMsgEntity extends FileMsgEntity {

    public TracelessMsgEntity() {
    }

    public TracelessMsgEntity(RecMessageItem msg) {
        super(msg);
    }
}
