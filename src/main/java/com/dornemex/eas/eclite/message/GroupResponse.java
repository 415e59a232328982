package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The group returned for a GroupRequest; null when the server sent none.
 */
public class GroupResponse extends NetResponse {

    private static final Gson GSON = new Gson();

    public Group group;

    @Override
    protected void parseData(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        group = data == null ? null : GSON.fromJson(data.toString(), Group.class);
    }

    public Group getGroup() {
        return group;
    }
}
