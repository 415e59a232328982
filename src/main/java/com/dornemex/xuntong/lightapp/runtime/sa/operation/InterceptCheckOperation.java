/*
 * Passes a web page's "intercept" flag, together with the response to answer, to the host's
 * InterceptHandler. Without a handler an error with empty text is set instead. Null params, or
 * params without the flag, count as true.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import vc.InterceptHandler;

/**
 * 返回拦截开关的 value.
 */
public class InterceptCheckOperation extends BaseJsOperation {

    @Override
    public void execute(BridgeRequest reques, JsResponse response) throws Exception {
        response.setAsync(true);
        InterceptHandler handler = findArg(InterceptHandler.class);
        JSONObject params = reques.getParams();

        if (handler == null) {
            response.setError("");
        } else {
            final boolean newIntercept = params != null ? params.optBoolean("intercept", true) : true;
            handler.checkIntercept(newIntercept, response);
        }
    }

    public InterceptCheckOperation(Activity activity, Object... more) {
        super(activity, more);
    }
}
