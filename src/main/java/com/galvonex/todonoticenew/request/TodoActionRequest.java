package com.galvonex.todonoticenew.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts on to-dos (action "approve", "markDone", "markRead" or "transferLater") with body; the
 * answer's data, {} when it has none.
 */
public class TodoActionRequest extends PureJSONRequest<JSONObject> {

    private final JSONObject body;

    public TodoActionRequest(String action, JSONObject body, Response.ResponseCallback<JSONObject> listener) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/v1/" + action), listener);
        this.body = body;
    }

    @Override
    public String getPureJSON() {
        return body.toString();
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            return json == null || json.isEmpty() || "null".equals(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
