package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.MsgPinInfo;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.request.IProguardKeeper;
import com.google.gson.Gson;

/**
 * A message as the server returns it inside list responses (pins, search hits), read by Gson.
 */
public class RecMessageWrapper implements IProguardKeeper {

    public String msgId;
    public String fromUserId;
    public String fromUserXtUpTime;
    public String sendTime;
    public String content;
    public String groupId;
    public int msgType;
    public String paramJson;
    public int status;
    public int direction;
    public MsgPinInfo msgPinInfo;

    /**
     * The message as a chat item. With typed, text (2, 21, 23) and share (7) messages become their
     * entity classes with paramJson read; any other type stays a plain item.
     */
    public RecMessageItem transMsg(boolean typed) {
        RecMessageItem item = new RecMessageItem();
        item.msgId = msgId;
        item.fromUserId = fromUserId;
        item.fromUserXtUpTime = fromUserXtUpTime;
        item.sendTime = sendTime;
        item.content = content;
        item.groupId = groupId;
        item.msgType = msgType;
        item.paramJson = paramJson;
        item.status = status;
        item.direction = direction;
        item.pinJson = msgPinInfo == null ? null : new Gson().toJson(msgPinInfo);
        if (!typed) {
            return item;
        }
        RecMessageItem entity;
        switch (msgType) {
            case 2:
            case 21:
            case 23:
                entity = new TextMsgEntity(item);
                break;
            case 7:
                entity = new AppShareMsgEntity(item);
                break;
            default:
                return item;
        }
        // the entity constructors may copy only the fields their type reads
        entity.status = status;
        entity.direction = direction;
        entity.pinJson = item.pinJson;
        return entity;
    }
}
