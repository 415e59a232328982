package com.galvonex.attendance.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the cached group config (id and version) is still current. The caller reads the
 * whole answer: errorCode 3021001 says there is no newer version.
 */
public class SAttConfigValidateRequest extends PureJSONRequest<JSONObject> {

    private String groupId;
    private int version;

    public SAttConfigValidateRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/config/validate"), callback);
    }

    public void setParams(String groupId, int version) {
        this.groupId = groupId;
        this.version = version;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("groupId", groupId).put("groupVersion", version).toString();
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
