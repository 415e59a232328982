package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets one status value of a conversation (e.g. key "push": 1 on, 0 off).
 */
public class SetGroupStatusRequest extends PureJSONRequest<SetGroupStatusRequest.Result> {

    private String groupId;
    private String key;
    private int value;

    public SetGroupStatusRequest(Response.ResponseCallback<Result> listener) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/setGroupStatus"), listener);
    }

    public void setParams(String groupId, String key, int value) {
        this.groupId = groupId;
        this.key = key;
        this.value = value;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("key", key);
        json.put("value", value);
        return json.toString();
    }

    @Override
    protected Result parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return new Result();
        }
        return new Gson().fromJson(result, Result.class);
    }

    /**
     * The status as the server stored it.
     */
    public static class Result {
        public String groupId;
        public String key;
        public int value;
    }
}
