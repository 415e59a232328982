/*
 * Answers a page's location request. execute reads three flags, then builds a
 * GetNearAddressManager on the main thread whose callback turns the first result into the reply. A
 * location from onLocation, or the first entry from onList, is converted with
 * YZJLocation.kdLocationToJson. An empty list, onFailed, onError, a null location or a JSON
 * failure all finish with result false and the js_bridge_11 message. Location permissions are
 * supplied through PermissionHandler. The permission-result and activity-result hooks return false
 * without acting.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.yhej.yzj.R;
import com.galvonex.checkin.location.GetNearAddressManager;
import com.galvonex.checkin.location.NearAddressCallback;
import com.galvonex.location.data.YZJLocation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import kd.ActivityResultListener;
import logging.Logger;
import db.ActivityUtils;
import db.ResourceUtils;
import permission.LocationPermissions;
import vc.PermissionHandler;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * 这个类提供一个RPC方法用来获取用户的地址位置信息
 */
public class GetLocationOperation extends BaseJsOperation implements ActivityResultListener, PermissionHandler {
    private final static String TAG = "s0";

    GetLocationOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        // The reply stays open because it is finished from an address-manager callback, not in
        // execute.
        response.setAsync(true);
        // These defaults apply when the request has no data. They match the optBoolean defaults
        // used for missing keys.
        boolean enableHighAccuracy = true;
        boolean enableOffline = false;
        boolean maprestVerify = true;
        JSONObject requestData = request.getData();
        if (requestData != null) {
            enableHighAccuracy = requestData.optBoolean("enableHighAccuracy", true);
            enableOffline = requestData.optBoolean("enableOffline", false);
            maprestVerify = requestData.optBoolean("maprestVerify", true);
            Logger.info(TAG, "dispose: >>>  enableHighAccuracy =" + enableHighAccuracy + ",enableOffline =" + enableOffline);
        }

        // Effectively final copies, so the lambda below can capture them.
        boolean finalEnableOffline = enableOffline;
        boolean finalEnableHighAccuracy = enableHighAccuracy;
        boolean finalMaprestVerify = maprestVerify;
        runOnMain(() -> requestNearAddress(response, finalEnableOffline, finalEnableHighAccuracy, finalMaprestVerify));
    }

    private void requestNearAddress(JsResponse response, boolean enableOffline, boolean enableHighAccuracy, boolean maprestVerify) {
        GetNearAddressManager manager = new GetNearAddressManager(activity, new NearAddressCallback() {
            @Override
            public void onLocation(YZJLocation yzjLocation, int type) {
                // Drops the callback if the activity has already finished. onFailed and onError
                // have no such check.
                if (ActivityUtils.isFinished(activity)) return;
                // retry is the inverse of enableOffline; for example, enableOffline false passes
                // retry true to kdLocationToJson.
                replyLocation(yzjLocation, response, !enableOffline);
            }

            @Override
            public void onList(int type, List<YZJLocation> list, int radius) {
                if (ActivityUtils.isFinished(activity)) return;
                if (list != null && !list.isEmpty()) {
                    // Only the element at index 0 is returned; the rest of the list, the type and
                    // the radius are not used.
                    YZJLocation location = list.get(0);
                    replyLocation(location, response, !enableOffline);
                } else {
                    response.setResult(false);
                    response.setMessage(ResourceUtils.getString(R.string.js_bridge_11));
                    response.finish();
                }
            }

            @Override
            public void onFailed(int errorCode, String message, int type) {
                // onFailed and onError reply the same way; their errorCode and message are not
                // passed on to the page.
                response.setResult(false);
                response.setMessage(ResourceUtils.getString(R.string.js_bridge_11));
                response.finish();
            }

            @Override
            public void onError(int errorCode, String message, int type) {
                response.setResult(false);
                response.setMessage(ResourceUtils.getString(R.string.js_bridge_11));
                response.finish();
            }
        }, 500);
        // Passes the three request flags; start begins the lookup, and its outcome arrives through
        // the callbacks above.
        manager.setOptions(enableHighAccuracy, enableOffline, maprestVerify, false)
                .start();
    }

    /**
     * On success only the data is set before finish. A null location and a serialization error
     * both end with result false.
     */
    private void replyLocation(YZJLocation location, JsResponse response, boolean retry) {
        if (location != null) {
            try {
                JSONObject resultJson = YZJLocation.kdLocationToJson(location, retry);
                response.setData(resultJson);
                response.finish();
            } catch (JSONException e) {
                response.setResult(false);
                response.setMessage(ResourceUtils.getString(R.string.js_bridge_11));
                response.finish();
            }
        } else {
            response.setResult(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_11));
            response.finish();
        }
    }

    @Override
    public String[] requestPermission() {
        // Declares the location permissions this operation needs, via PermissionHandler.
        return LocationPermissions.PERMISSIONS;
    }

    @Override
    public boolean handlePermissionResult(String[] permission) {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
