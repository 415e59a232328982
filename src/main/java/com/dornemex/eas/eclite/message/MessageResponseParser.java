package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * Reply to a message operation (delete, withdraw): only whether it succeeded and the error text;
 * the reply carries no data.
 */
public class MessageResponseParser extends NetResponse {

    @Override
    protected void parseData(JSONObject json) {
    }
}
