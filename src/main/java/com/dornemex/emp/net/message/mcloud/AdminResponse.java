package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The administrators of a network: "data" is the array of their openIds, kept as one
 * comma-separated string ("" when there are none).
 */
public class AdminResponse extends NetResponse {

    public String adminOpenIds;

    @Override
    protected void parseData(JSONObject json) throws Exception {
        JSONArray ids = json.optJSONArray("data");
        StringBuilder joined = new StringBuilder();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String id = ids.optString(i, "");
            if (id.isEmpty()) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(id);
        }
        adminOpenIds = joined.toString();
    }
}
