package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Withdraws (recalls) a sent message: msgId of the group groupId, or of the public account
 * publicId.
 */
public class RecallMessageRequest extends NetRequest {

    private String groupId;
    private String msgId;
    private String publicId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    @Override
    public String getPath() {
        return "xuntong/ecLite/convers/cancelMessage.action";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("msgId", msgId);
        params.put("publicId", publicId);
        return params;
    }
}
