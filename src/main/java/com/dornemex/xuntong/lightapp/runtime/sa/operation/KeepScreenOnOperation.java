/*
 * Turns the keep-screen-on flag on or off from the request's "turnOn" field, using an
 * IKeepScreenOn found among the constructor arguments. A missing params object or a missing field
 * fails with the generic bridge error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.yhej.yzj.R;

import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;
import webview.IKeepScreenOn;

import org.json.JSONObject;

public class KeepScreenOnOperation extends BaseJsOperation {
    public KeepScreenOnOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        this.response.setAsync(true);
        // Throws when the host did not pass an IKeepScreenOn, so the caller gets an exception
        // rather than a failure reply.
        IKeepScreenOn viewInterface = (IKeepScreenOn) findArg(IKeepScreenOn.class);
        if (viewInterface == null) {
            throw new IllegalArgumentException(activity.getString(R.string.not_support_use, "IKeepScreenOn"));
        }

        JSONObject jsonObject = this.request.getParams();
        if (jsonObject != null && jsonObject.has("turnOn")) {
            // getBoolean throws if "turnOn" holds a value that cannot be read as a boolean, so
            // that case also leaves execute as an exception.
            boolean isTurnOn = jsonObject.getBoolean("turnOn");

            viewInterface.setKeepScreenOn(isTurnOn);
            this.response.success(null);

        } else {
            this.response.fail(ResourceUtils.getString(R.string.js_bridge_2));
        }
    }
}
