package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.yhej.yzj.R;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * Base of the bridge names DefaultBridgeModule registers whose operation is not written yet:
 * the page gets the same 404 answer as for a name no module registers.
 */
public abstract class UnavailableJsOperation extends BaseJsOperation {
    public UnavailableJsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        response.setSuccess(false);
        response.setErrorCode(404);
        response.setError(activity.getString(R.string.has_no_bridge));
    }
}
