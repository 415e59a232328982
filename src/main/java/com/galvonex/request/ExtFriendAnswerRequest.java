package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the external friend application of userId; the path says whether it is accepted or refused.
 */
public abstract class ExtFriendAnswerRequest extends PureJSONRequest<Void> {

    private String userId;

    protected ExtFriendAnswerRequest(String path, Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl(path), listener);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        return json.toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
