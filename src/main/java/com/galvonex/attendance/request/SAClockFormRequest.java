package com.galvonex.attendance.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONObject;

/**
 * Sends a clock-in made on the clock form (in range, outside, or photo only) to path; the answer's
 * data is the record made ({"clockId", "approvalStatus"}).
 */
public class SAClockFormRequest extends PureJSONRequest<JSONObject> {

    private final JSONObject body;

    public SAClockFormRequest(String path, JSONObject body, Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl(path), callback);
        this.body = body;
    }

    @Override
    public String getPureJSON() {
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
