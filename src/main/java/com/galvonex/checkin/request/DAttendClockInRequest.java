package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the user in now ("autoSign" when the check-in was not started by a tap). The answer's
 * data is handed over as it comes (e.g. {"signTime"}).
 */
public class DAttendClockInRequest extends PureJSONRequest<JSONObject> {

    private final boolean autoSign;

    public DAttendClockInRequest(boolean autoSign, Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/sign/clockIn"), callback);
        this.autoSign = autoSign;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("autoSign", autoSign);
        return body.toString();
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
