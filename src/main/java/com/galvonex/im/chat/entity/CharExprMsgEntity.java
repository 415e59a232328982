package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * 字符表情消息：正文就是表情文字（content），按文字消息编辑时换成 TextMsgEntity
 */
public class CharExprMsgEntity extends TextMsgEntity {

    public CharExprMsgEntity() {
    }

    public CharExprMsgEntity(RecMessageItem msg) {
        super(msg);
    }
}
