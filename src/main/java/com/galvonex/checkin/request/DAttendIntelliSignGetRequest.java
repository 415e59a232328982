package com.galvonex.checkin.request;

import com.galvonex.checkin.domain.AttendIntelliSignResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user's intelligent check-in state.
 */
public class DAttendIntelliSignGetRequest extends PureJSONRequest<AttendIntelliSignResult> {

    public DAttendIntelliSignGetRequest(Response.ResponseCallback<AttendIntelliSignResult> callback) {
        this("/attendance-mobile/intelliSign/get", callback);
    }

    /** A request to path whose answer is read the same way. */
    protected DAttendIntelliSignGetRequest(String path, Response.ResponseCallback<AttendIntelliSignResult> callback) {
        super(UrlUtils.buildUrl(path), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return "{}";
    }

    @Override
    protected AttendIntelliSignResult parse(String result) throws ParseException {
        try {
            return result.isEmpty() ? null : new AttendIntelliSignResult(new JSONObject(result));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
