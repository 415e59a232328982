package com.galvonex.search.other.model.remote;

import app.appcenter2.AppCenterData;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the company's apps whose names hold key.
 */
public class SearchAppRequest extends PureJSONRequest<AppCenterData> {

    public String eid, key;
    public int count = 20, page = 1;

    public SearchAppRequest(Response.ResponseCallback<AppCenterData> callback) {
        super(UrlUtils.buildUrl("appservice/threeTerminal/comApp/searchAppPage"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .putOpt("eid", eid)
                .putOpt("key", key)
                .putOpt("count", count)
                .putOpt("page", page).toString();
    }

    @Override
    protected AppCenterData parse(String result) {
        return new Gson().fromJson(result, AppCenterData.class);
    }
}
