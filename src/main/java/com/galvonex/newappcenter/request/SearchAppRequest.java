package com.galvonex.newappcenter.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.room.appcenter.AppEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's apps whose names hold the keyword; the reply's data is the list.
 */
public class SearchAppRequest extends PureJSONRequest<List<AppEntity>> {

    private String keyword;

    public SearchAppRequest(Response.ResponseCallback<List<AppEntity>> listener) {
        this("appservice/threeTerminal/comApp/searchApp", listener);
    }

    /** The same search at path. */
    protected SearchAppRequest(String path, Response.ResponseCallback<List<AppEntity>> listener) {
        super(UrlUtils.buildUrl(path), listener);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("keyword", keyword).toString();
    }

    @Override
    protected List<AppEntity> parse(String result) {
        List<AppEntity> apps = new Gson().fromJson(result, new TypeToken<List<AppEntity>>() {
        }.getType());
        return apps == null ? new ArrayList<>() : apps;
    }
}
