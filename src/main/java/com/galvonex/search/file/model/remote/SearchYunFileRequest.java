package com.galvonex.search.file.model.remote;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.galvonex.search.entity.SearchResultWrapper;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the cloud-disk files, at the host the domain table names for the app (the default server when none).
 */
public class SearchYunFileRequest extends PureJSONRequest<SearchResultWrapper> {

    private static final String PATH = "docrest/doc/search/yunFiles";

    public String keyword, fileExt, timeLimit, timeLimitType, sender, from, startDate, endDate;
    public int count = 10, begin;

    public SearchYunFileRequest(Response.ResponseCallback<SearchResultWrapper> callback, String host) {
        super(TextUtils.isEmpty(host) ? UrlUtils.buildUrl(PATH) : host + "/" + PATH, callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .putOpt("keyword", keyword)
                .putOpt("fileExt", fileExt)
                .putOpt("timeLimit", timeLimit)
                .putOpt("timeLimitType", timeLimitType)
                .putOpt("sender", sender)
                .putOpt("from", from)
                .putOpt("startDate", startDate)
                .putOpt("endDate", endDate)
                .putOpt("count", count)
                .putOpt("begin", begin).toString();
    }

    @Override
    protected SearchResultWrapper parse(String result) {
        return new Gson().fromJson(result, SearchResultWrapper.class);
    }
}
