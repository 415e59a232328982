package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a light app's open id to its person, answered with GetPersonByOpenIdResponse.
 */
public class GetPersonByOpenIdRequest extends NetRequest {

    private String openId;
    private String userToken;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @Override
    public String getPath() {
        return "openaccess/newrest/getPersonByOpenId";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("token", userToken);
        return params;
    }
}
