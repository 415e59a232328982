/*
 * Answers a bridge query for the UI language with a fixed value, always reporting "zh-CN" whatever
 * the device settings, and sends the reply through the operation's own response object.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;

public class GetLanguageOperation extends BaseJsOperation {
    public GetLanguageOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        response.setAsync(true);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", "zh-CN");
            this.response.setSuccess(true);
            this.response.setData(jsonObject);
            this.response.send();

        } catch (Exception e) {
            // This branch is reached only if building the JSON fails, and the caller then gets a
            // failure with null data.
            this.response.setSuccess(false);
            this.response.setData(null);
            this.response.send();
        }
    }
}
