package com.galvonex.checkin.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's attendance admin roles; the whole answer is handed over ({success, data:
 * {isCanSetAttPoint, isCanSetAttMachine, isSuperAttAdmin, isOpenBuAdmin}}).
 */
public class DAttendRoleRequest extends PureJSONRequest<JSONObject> {

    public DAttendRoleRequest(Response.ResponseCallback<JSONObject> callback) {
        this("/attendance-mobile/role/get", callback);
    }

    /** A request to path that hands over the whole answer as well. */
    protected DAttendRoleRequest(String path, Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl(path), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return "{}";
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
