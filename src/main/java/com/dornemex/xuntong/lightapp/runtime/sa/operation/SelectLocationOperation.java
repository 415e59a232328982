/*
 * Opens a map screen where the page chooses a location, and returns the result as JSON. execute
 * builds a YZJLocation from the given coordinates, or passes none when isLocation is true, and
 * starts SelectLocationActivityV2 for SELECT_LOCATION. onActivityResult sends the location
 * converted by kdLocationToJson, or a user_cancel error. requestPermission names
 * LocationPermissions.PERMISSIONS as the permissions this operation needs.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.yhej.yzj.R;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.ui.activity.SelectLocationActivityV2;

import kd.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;
import vc.PermissionHandler;
import db.ResourceUtils;
import permission.LocationPermissions;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectLocationOperation extends BaseJsOperation implements ActivityResultListener, PermissionHandler {
    public SelectLocationOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        // Null params returns before setAsync. Only success false and the js_bridge_2 message are
        // set, and send is not called here.
        if (null == params) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        response.setAsync(true);
        // optDouble yields NaN for a missing key, and that NaN is copied into the location
        // unchanged.
        double latitude = params.optDouble("latitude");
        double longitude = params.optDouble("longitude");

        boolean isLocation = params.optBoolean("isLocation");//是否是“我的位置”
        boolean isFullMap = params.optBoolean("isFullMap");//地图的展示模式，true:全屏模式，false:半屏模式

        YZJLocation location = new YZJLocation();
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        // When isLocation is true, null is passed and the given coordinates are not used.
        Intent intent = SelectLocationActivityV2.createIntent(activity, isLocation ? null : location, isFullMap);
        activity.startActivityForResult(intent, RequestCodes.SELECT_LOCATION);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result sends user_cancel, whatever the request code. An OK result with
        // another code or with null data sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodes.SELECT_LOCATION && null != data) {
                handleLocationResult(resultCode, data);
            }
        } else {
            response.setError(ResourceUtils.getString(R.string.user_cancel));
            response.send();
        }
        return false;
    }

    @Override
    public String[] requestPermission() {
        return LocationPermissions.PERMISSIONS;
    }

    @Override
    public boolean handlePermissionResult(String[] permissions) {
        // This always returns false.
        return false;
    }

    private void handleLocationResult(int resultCode, Intent data) {
        // The map screen is expected to return a serialized YZJLocation under "location". Its
        // absence is treated as a cancel.
        YZJLocation location = (YZJLocation) data.getSerializableExtra("location");
        if (null != location) {
            try {
                JSONObject json = YZJLocation.kdLocationToJson(location);
                response.setData(json);
                response.setSuccess(true);
                response.send();
            } catch (JSONException e) {
                response.setError(e.getMessage());
                response.send();
            }
        } else {
            response.setError(ResourceUtils.getString(R.string.user_cancel));
            response.send();
        }
    }
}
