package com.galvonex.checkin.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DeviceIdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds this device (its device id) to the user's check-in; the whole answer is handed over, its
 * "data" true when bound.
 */
public class DAttendBindDeviceIdRequest extends DAttendRoleRequest {

    public DAttendBindDeviceIdRequest(Response.ResponseCallback<JSONObject> callback) {
        super("/attendance-mobile/device/bind", callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("deviceId", DeviceIdManager.getInstance().getDeviceId()).toString();
    }
}
