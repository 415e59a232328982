package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Build;

import org.json.JSONObject;

import app.location.LocationManager;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "getAcqParams": the parameters location acquisition runs with on this device.
 */
public class GetAcqParamsOperation extends BaseJsOperation {

    public GetAcqParamsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject data = new JSONObject();
        data.put("locationType", LocationManager.getLocationType());
        data.put("deviceModel", Build.MODEL);
        data.put("osVersion", Build.VERSION.RELEASE);
        response.success(data);
    }
}
