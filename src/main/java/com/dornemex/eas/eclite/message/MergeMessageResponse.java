package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * The id of the chat record a {@link MergeMessageRequest} made.
 */
public class MergeMessageResponse extends NetResponse {

    public String mergeId;

    @Override
    protected void parseData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        mergeId = data != null ? data.optString("mergeId", null) : json.optString("data", null);
    }
}
