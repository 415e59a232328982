package com.galvonex.search.file.model.remote;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.galvonex.search.entity.SearchResultWrapper;

import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the files sent in chats (one group or all); a page of file results.
 */
public class SearchFileRequest extends PureJSONRequest<SearchResultWrapper> {

    public String word, groupId, time, senderId, fileExt, startDate, endDate;
    public int page = 1, count = 20;

    public SearchFileRequest(Response.ResponseCallback<SearchResultWrapper> callback) {
        super(UrlUtils.buildUrl("docrest/doc/group/searchFiles"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .putOpt("word", word)
                .putOpt("groupId", groupId)
                .putOpt("time", time)
                .putOpt("senderId", senderId)
                .putOpt("fileExt", fileExt)
                .putOpt("startDate", startDate)
                .putOpt("endDate", endDate)
                .putOpt("page", page)
                .putOpt("count", count).toString();
    }

    @Override
    protected SearchResultWrapper parse(String result) {
        return new Gson().fromJson(result, SearchResultWrapper.class);
    }
}
