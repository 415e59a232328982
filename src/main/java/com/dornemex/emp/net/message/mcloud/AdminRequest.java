package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the openIds of all administrators of a network (company).
 */
public class AdminRequest extends NetRequest {

    public String networkId;

    @Override
    public String getPath() {
        return "mcloud/admin/getAdminOpenIds";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("networkId", networkId);
        return params;
    }
}
