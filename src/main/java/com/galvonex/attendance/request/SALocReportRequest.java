package com.galvonex.attendance.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports where the device is (position and wifi) for assisted clock-in; the caller reads the
 * whole answer (success, errorCode, errorMessage).
 */
public class SALocReportRequest extends PureJSONRequest<JSONObject> {

    private final JSONObject body = new JSONObject();

    public SALocReportRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/sign/locReport"), callback);
    }

    public void setParams(double longitude, double latitude, String deviceId, String bssid, String ssid) {
        try {
            body.put("lng", longitude).put("lat", latitude).put("deviceId", deviceId).put("bssid", bssid).put("ssid", ssid);
        } catch (JSONException ignored) {
            // the values are plain numbers and strings
        }
    }

    @Override
    public String getPureJSON() {
        return body.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return result.isEmpty() ? null : new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
