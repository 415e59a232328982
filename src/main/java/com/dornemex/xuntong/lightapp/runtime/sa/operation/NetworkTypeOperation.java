/*
 * Returns the device's current network type to the page under the key "network_type". The type is
 * read from the application context rather than the activity, and the response is filled and
 * finished within the same call even though it is marked async.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import bridge.BridgeRequest;
import pc.JsResponse;

import com.melvenix.android.config.MelvenixApplication;

import util.NetworkUtils;

import org.json.JSONObject;

public class NetworkTypeOperation extends BaseJsOperation {

    public NetworkTypeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse jsResponse) throws Exception {
        jsResponse.setAsync(true);
        jsResponse.setSuccess(true);
        JSONObject result = new JSONObject();
        result.put("network_type", NetworkUtils.getNetworkType(MelvenixApplication.getAppContext()));
        jsResponse.setData(result);
        jsResponse.finish();
    }
}
