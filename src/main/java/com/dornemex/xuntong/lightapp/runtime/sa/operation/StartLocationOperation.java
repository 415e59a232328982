package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;

import org.json.JSONException;

import app.location.LocationManager;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "startLocation": starts continuous locating and answers the first fix; locating goes on
 * until "stopLocation" ({@link LocationOperation}, same position id) answers the last fix and ends it.
 */
public class StartLocationOperation extends BaseJsOperation {

    public StartLocationOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        response.setAsync(true);
        runOnMain(() -> LocationManager.getInstance().startContinuous("JSContinuousLocation", new LocationConfig(), new ContinuousLocationListener() {
            @Override
            public void onReceivedContinuousLocation(int type, LocationConfig config, YZJLocation location) {
                try {
                    response.success(YZJLocation.kdLocationToJson(location));
                } catch (JSONException e) {
                    response.error(e.getMessage());
                }
            }

            @Override
            public void onError(int type, LocationConfig config, int errorCode, String errorMsg) {
                response.error(errorMsg);
            }
        }));
    }
}
