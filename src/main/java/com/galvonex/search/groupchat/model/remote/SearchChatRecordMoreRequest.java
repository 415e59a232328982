package com.galvonex.search.groupchat.model.remote;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.galvonex.search.entity.SearchResultWrapper;

import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The further chat messages of one session that hold the word.
 */
public class SearchChatRecordMoreRequest extends PureJSONRequest<SearchResultWrapper> {

    public String word, groupId, personId, senderId, startDate, endDate, notifyTo;
    public int page = 1, count = 20;

    public SearchChatRecordMoreRequest(Response.ResponseCallback<SearchResultWrapper> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/v2/text/searchMore"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .putOpt("word", word)
                .putOpt("groupId", groupId)
                .putOpt("personId", personId)
                .putOpt("senderId", senderId)
                .putOpt("startDate", startDate)
                .putOpt("endDate", endDate)
                .putOpt("notifyTo", notifyTo)
                .putOpt("page", page)
                .putOpt("count", count).toString();
    }

    @Override
    protected SearchResultWrapper parse(String result) {
        return new Gson().fromJson(result, SearchResultWrapper.class);
    }
}
