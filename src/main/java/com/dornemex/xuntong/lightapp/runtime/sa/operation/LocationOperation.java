/*
 * Answers a bridge call with the last known device location, converted to JSON, or with an error
 * when no location is available. The lookup runs on the main thread through runOnMain. The
 * response is marked asynchronous beforehand so it can be sent from there.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.yhej.yzj.R;
import com.galvonex.location.data.YZJLocation;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import app.location.LocationManager;
import db.ResourceUtils;

/**
 * JS 桥：返回当前定位
 *
 */
public class LocationOperation extends BaseOperation2 {

    public LocationOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {

        response.setAsync(true);

        runOnMain(new Runnable() {
            @Override
            public void run() {
                String tag = "JSContinuousLocation";
                // Only the cached last fix is read; no fresh location is requested before
                // answering. A null here therefore sends the js_bridge_11 error, the same text
                // used when the JSON conversion fails.
                YZJLocation location = LocationManager.getInstance().getLastLocation();
                if (location != null) {
                    try {
                        JSONObject params = YZJLocation.kdLocationToJson(location);
                        response.setData(params);
                        response.send();
                    } catch (JSONException e) {
                        response.setSuccess(false);
                        response.setError(ResourceUtils.getString(R.string.js_bridge_11));
                        response.send();
                    }
                } else {
                    response.setSuccess(false);
                    response.setError(ResourceUtils.getString(R.string.js_bridge_11));
                    response.send();
                }

                // This runs after the reply in every branch and passes the "JSContinuousLocation"
                // tag to the location manager.
                LocationManager.getInstance().sendCommand(tag);
            }
        });

    }
}
