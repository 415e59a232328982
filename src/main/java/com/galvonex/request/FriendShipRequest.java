package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows or unfollows user_id (a wbUserId) in the colleague circle; the path says which.
 */
public abstract class FriendShipRequest extends PureJSONRequest<Void> {

    private String user_id;

    protected FriendShipRequest(String path, Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl(path), listener);
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("user_id", user_id).toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
