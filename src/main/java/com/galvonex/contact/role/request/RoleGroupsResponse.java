package com.galvonex.contact.role.request;

import com.dornemex.eas.eclite.support.net.NetResponse;
import com.galvonex.contact.domain.RoleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The role groups: "data" is an array of {"roleId","roleName","personCount"}; entries without an
 * id are skipped.
 */
public class RoleGroupsResponse extends NetResponse {

    public final List<RoleInfo> roles = new ArrayList<>();

    @Override
    protected void parseData(JSONObject json) throws Exception {
        roles.clear();
        JSONArray list = json.optJSONArray("data");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null || item.optString("roleId").isEmpty()) {
                continue;
            }
            RoleInfo role = new RoleInfo();
            role.setId(item.optString("roleId"));
            role.setRolename(item.optString("roleName"));
            role.setPersonCount(String.valueOf(item.optInt("personCount", 0)));
            roles.add(role);
        }
    }
}
