package com.galvonex.contact.role.request;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the members of role groups, given as their ids joined by commas; the answer
 * is read with RolePersonsResponse.
 */
public class RolePersonsRequest extends NetRequest {

    public String roleIds;

    @Override
    public String getPath() {
        return "openaccess/rolegroup/persons";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("roleIds", roleIds);
        return params;
    }
}
