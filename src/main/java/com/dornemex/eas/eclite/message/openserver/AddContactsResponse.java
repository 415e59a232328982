package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * Reply to adding contacts: the chat opened with the (first) added contact.
 */
public class AddContactsResponse extends NetResponse {

    public String groupId;

    @Override
    protected void parseData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            groupId = data.optString("groupId", null);
        }
    }
}
