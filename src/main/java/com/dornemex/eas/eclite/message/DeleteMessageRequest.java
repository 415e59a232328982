package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletes the message msgId of the group groupId for the current user.
 */
public class DeleteMessageRequest extends NetRequest {

    public String groupId;
    public String msgId;

    @Override
    public String getPath() {
        return "xuntong/ecLite/convers/delMessage.action";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("msgId", msgId);
        return params;
    }
}
