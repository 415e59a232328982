package com.galvonex.request;

import android.text.TextUtils;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches companies (networks) by name, one page of count results starting at begin.
 */
public class SearchNetworksRequest extends PureJSONRequest<List<CompanyContact>> {

    private String keywords;
    private int begin;
    private int count;

    public SearchNetworksRequest(Response.ResponseCallback<List<CompanyContact>> listener) {
        super(UrlUtils.buildUrl("openaccess/newrest/searchNetworks"), listener);
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("keywords", keywords);
        json.put("begin", begin);
        json.put("count", count);
        return json.toString();
    }

    @Override
    protected List<CompanyContact> parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(result, new TypeToken<List<CompanyContact>>() {
        }.getType());
    }
}
