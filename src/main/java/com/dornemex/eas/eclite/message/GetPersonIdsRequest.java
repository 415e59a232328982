package com.dornemex.eas.eclite.message;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The person ids, in company eid, of the users userIds (a JSON array) names; type says what kind
 * of ids they are. The answer is the JSON array of person ids.
 */
public class GetPersonIdsRequest extends PureJSONRequest<String> {

    private final String eid;
    private final String type;
    private final String userIds;

    public GetPersonIdsRequest(String eid, String type, String userIds, Response.ResponseCallback<String> listener) {
        super(UrlUtils.buildUrl("openaccess/newrest/getPersonIds"), listener);
        this.eid = eid;
        this.type = type;
        this.userIds = userIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("eid", eid).put("type", type).put("userIds", userIds).toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
