package com.galvonex.request;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One page of the users of the external groups that changed since a time (server milliseconds):
 * the persons, the time to ask from next and whether more pages follow.
 */
public class ExtUpdatePersonsRequest extends PureJSONRequest<ExtUpdatePersonsRequest.Resp> {

    private final long lastUpdateTime;

    public ExtUpdatePersonsRequest(long lastUpdateTime, Response.ResponseCallback<Resp> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/extGroupUserChanges"), callback);
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("lastUpdateTime", lastUpdateTime);
        return json.toString();
    }

    @Override
    protected Resp parse(String result) throws ParseException {
        try {
            return new Gson().fromJson(result, Resp.class);
        } catch (JsonParseException e) {
            throw new ParseException(e);
        }
    }

    public static class Resp {
        public List<PersonDetail> list;
        public long updateTime;
        public boolean more;
    }
}
