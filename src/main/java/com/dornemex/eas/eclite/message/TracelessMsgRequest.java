package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the content of traceless message msgId of group groupId, which the chat does not keep.
 */
public class TracelessMsgRequest extends NetRequest {

    public String groupId;
    public String msgId;

    @Override
    public String getPath() {
        return "xuntong/ecLite/convers/traceless/content.action";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("msgId", msgId);
        return params;
    }
}
