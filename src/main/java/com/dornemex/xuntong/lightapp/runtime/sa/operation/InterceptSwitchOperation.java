/*
 * Turns the host's interception on or off from a web page call. It hands the flag and the response
 * to the InterceptHandler found among the operation's arguments.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.yhej.yzj.R;

import org.json.JSONObject;

import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;
import vc.InterceptHandler;

/**
 * 开关拦截 API.
 */
public class InterceptSwitchOperation extends BaseJsOperation {

    @Override
    public void execute(BridgeRequest reques, JsResponse response) throws Exception {
        response.setAsync(true);
        JSONObject params = reques.getParams();
        // Null params are rejected with a generic message before the handler is looked up, so such
        // a call errors even when a handler exists.
        if (params == null) {
            response.error(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        // A missing or non-boolean "intercept" turns interception off. Without an InterceptHandler
        // argument an error is set here.
        final boolean intercept = params.optBoolean("intercept", false);
        InterceptHandler handler = findArg(InterceptHandler.class);
        if (handler != null) {
            handler.setIntercept(intercept, response);
        } else {
            response.error("InterceptHandler not available");
        }
    }

    public InterceptSwitchOperation(Activity activity, Object... more) {
        super(activity, more);
    }
}
