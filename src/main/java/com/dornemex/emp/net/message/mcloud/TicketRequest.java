package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for a one-time ticket with which a light app identifies the signed-in user.
 */
public class TicketRequest extends NetRequest {

    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getPath() {
        return "mcloud/ticket/getTicket";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        return params;
    }
}
