package com.dornemex.eas.eclite.message.openserver;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads the persons of several user ids at once; the result is the server's data object, whose
 * "persons" array holds one person card per id found.
 */
public class PersonsByWbUserIdRequest extends PureJSONRequest<JSONObject> {

    private final List<String> userIds;

    public PersonsByWbUserIdRequest(List<String> userIds, Response.ResponseCallback<JSONObject> listener) {
        super(UrlUtils.buildUrl("openaccess/newrest/getPersonsByUserIds"), listener);
        this.userIds = userIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("userIds", new JSONArray(userIds)).toString();
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return result.isEmpty() ? new JSONObject() : new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
