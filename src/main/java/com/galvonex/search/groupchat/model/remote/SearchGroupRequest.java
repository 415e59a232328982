package com.galvonex.search.groupchat.model.remote;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.GroupSearchResult;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the user's groups by name; the body is the fields put one by one.
 */
public class SearchGroupRequest extends PureJSONRequest<GroupSearchResult> {

    private final JSONObject body = new JSONObject();

    public SearchGroupRequest(Response.ResponseCallback<GroupSearchResult> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/group/searchGroup.action"), callback);
    }

    /** Sets one body field; a null value leaves it out. */
    public void put(String key, Object value) {
        try {
            body.putOpt(key, value);
        } catch (JSONException e) {
        }
    }

    @Override
    public String getPureJSON() {
        return body.toString();
    }

    @Override
    protected GroupSearchResult parse(String result) {
        return new Gson().fromJson(result, GroupSearchResult.class);
    }
}
