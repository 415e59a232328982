package com.galvonex.search.groupchat.model.remote;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.galvonex.search.entity.SearchResultWrapper;

import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches chat messages over all sessions, with the sender, group, date and mention filters.
 */
public class SearchChatRecordRequest extends PureJSONRequest<SearchResultWrapper> {

    public String word, personId, senderId, groupId, startDate, endDate, notifyTo;
    public int page = 1, count = 20;

    public SearchChatRecordRequest() {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/v2/text/search"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .putOpt("word", word)
                .putOpt("personId", personId)
                .putOpt("senderId", senderId)
                .putOpt("groupId", groupId)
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
