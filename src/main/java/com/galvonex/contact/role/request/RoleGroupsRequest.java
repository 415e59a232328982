package com.galvonex.contact.role.request;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the role groups of the current network that the given apps may use
 * ("SYS" for the system role groups).
 */
public class RoleGroupsRequest extends NetRequest {

    public String networkId;
    public String appIds;

    @Override
    public String getPath() {
        return "openaccess/rolegroup/listByAppIds";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("networkId", networkId);
        params.put("appIds", appIds);
        return params;
    }
}
