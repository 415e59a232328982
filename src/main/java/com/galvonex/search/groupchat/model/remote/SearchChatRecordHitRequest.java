package com.galvonex.search.groupchat.model.remote;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.galvonex.search.entity.SearchResultWrapper;

import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat-message hits for a word, without filters.
 */
public class SearchChatRecordHitRequest extends PureJSONRequest<SearchResultWrapper> {

    public String word;
    public int page = 1, count = 20;

    public SearchChatRecordHitRequest() {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/v2/text/searchHit"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .putOpt("word", word)
                .putOpt("page", page)
                .putOpt("count", count).toString();
    }

    @Override
    protected SearchResultWrapper parse(String result) {
        return new Gson().fromJson(result, SearchResultWrapper.class);
    }
}
