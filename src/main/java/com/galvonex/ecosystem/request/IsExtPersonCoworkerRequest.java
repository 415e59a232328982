package com.galvonex.ecosystem.request;

import android.text.TextUtils;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether an external person of a shared space is a coworker of the current user, and if
 * so under which person id; otherwise whether his app card may be opened.
 */
public class IsExtPersonCoworkerRequest extends PureJSONRequest<IsExtPersonCoworkerRequest.Result> {

    private final String userId;

    public IsExtPersonCoworkerRequest(String userId, Response.ResponseCallback<Result> listener) {
        super(UrlUtils.buildUrl("/api/linkspace/spaceUser/isCoworker"), listener);
        this.userId = userId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        return json.toString();
    }

    @Override
    protected Result parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return new Result();
        }
        return new Gson().fromJson(result, Result.class);
    }

    public static class Result {
        public boolean isCoworker;
        public String personId;
        public boolean openApp;
    }
}
