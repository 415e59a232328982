package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the open server for the person of an open id, on behalf of userId or as seen from
 * company eid; answered with OpenServerResponse.
 */
public class OpenServerRequest extends NetRequest {

    private String openId;
    private String userId;
    private String eid;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    @Override
    public String getPath() {
        return "openaccess/newrest/getPersonByOpenId";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("userId", userId);
        params.put("eid", eid);
        return params;
    }
}
