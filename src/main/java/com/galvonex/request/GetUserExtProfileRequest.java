package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import profile.UserExtProfile;

/**
 * Reads who may add the user as an external friend (what SetUserExtProfileRequest saved).
 */
public class GetUserExtProfileRequest extends PureJSONRequest<UserExtProfile> {

    public GetUserExtProfileRequest(Response.ResponseCallback<UserExtProfile> listener) {
        super(UrlUtils.buildUrl("openaccess/newrest/getUserExtProfile"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return "{}";
    }

    @Override
    protected UserExtProfile parse(String result) throws ParseException {
        try {
            JSONObject json = new JSONObject(result.isEmpty() ? "{}" : result);
            return new UserExtProfile(json.optBoolean("canAdd", true), json.optBoolean("needVerify"));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
