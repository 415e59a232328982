package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reply to TracelessMsgRequest: the message with its content ("data").
 */
public class TracelessMsgResponse extends NetResponse {

    public TracelessMsgEntity entity;

    @Override
    protected void parseData(JSONObject json) throws Exception {
        RecMessageItem message = new Gson().fromJson(json.getJSONObject("data").toString(), RecMessageItem.class);
        entity = new TracelessMsgEntity(message);
    }
}
