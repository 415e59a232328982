package com.galvonex.search.other.model.remote;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchKnowledgeDocResult;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the knowledge-base documents; esPageIndex is the cursor the last page returned.
 */
public class SearchKnowledgeDocRequest extends PureJSONRequest<SearchKnowledgeDocResult> {

    public String keyword;
    public int pageRows = 20, pageIndex = 1, esPageIndex = 1;

    public SearchKnowledgeDocRequest(Response.ResponseCallback<SearchKnowledgeDocResult> callback) {
        super(UrlUtils.buildUrl("docrest/knowledge/searchDocs"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .putOpt("keyword", keyword)
                .putOpt("pageRows", pageRows)
                .putOpt("pageIndex", pageIndex)
                .putOpt("esPageIndex", esPageIndex).toString();
    }

    @Override
    protected SearchKnowledgeDocResult parse(String result) {
        return new Gson().fromJson(result, SearchKnowledgeDocResult.class);
    }
}
