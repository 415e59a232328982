package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

/**
 * Asks how many check-in groups the current company has. The answer is handed over whole
 * ({"success", "data": {"groupCount"}}).
 */
public class DAttendSignGroupCountRequest extends Request<JSONObject> {

    public DAttendSignGroupCountRequest(Response.ResponseCallback<JSONObject> callback) {
        super(GET, UrlUtils.buildUrl("/attendance-mobile/signgroup/count"), callback);
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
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
