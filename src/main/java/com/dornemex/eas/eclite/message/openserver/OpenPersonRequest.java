package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves an open id (personId) to its person, answered with OpenPersonResponse.
 */
public class OpenPersonRequest extends NetRequest {

    private String personId;
    private String token;

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getPath() {
        return "openaccess/newrest/getPersonByOpenId";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("openId", personId);
        params.put("token", token);
        return params;
    }
}
