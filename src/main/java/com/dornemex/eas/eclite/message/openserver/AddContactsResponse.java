package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * The reply to adding contacts: the chat group opened with the first added person.
 */
public class AddContactsResponse extends NetResponse {

    public String groupId;

    @Override
    protected void parseData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        groupId = data != null ? data.optString("groupId", null) : null;
    }
}
