package com.galvonex.im;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows (add) or stops following a person ("special attention"); the reply data is passed on
 * as it comes.
 */
public class ConcernRequest extends PureJSONRequest<String> {

    /** The person followed or no longer followed. */
    public String personId;

    public ConcernRequest(boolean add, Response.ResponseCallback<String> listener) {
        this(add ? "openaccess/concern/add" : "openaccess/concern/remove", listener);
    }

    ConcernRequest(String path, Response.ResponseCallback<String> listener) {
        super(UrlUtils.buildUrl(path), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("personId", personId);
        return json.toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
