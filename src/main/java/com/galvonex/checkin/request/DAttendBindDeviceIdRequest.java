package com.galvonex.checkin.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.utils.DeviceIdManager;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds this device (its device id) to the user's check-in; the whole answer is handed over, its
 * "data" true when bound.
 */
public class DAttendBindDeviceIdRequest extends PureJSONRequest<JSONObject> {

    public DAttendBindDeviceIdRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/device/bind"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("deviceId", DeviceIdManager.getInstance().getDeviceId()).toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
