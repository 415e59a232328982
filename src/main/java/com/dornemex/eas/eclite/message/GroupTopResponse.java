package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * Reply to GroupTopRequest; only success matters, the reply carries no data.
 */
public class GroupTopResponse extends NetResponse {

    @Override
    protected void parseData(JSONObject json) {
    }
}
