package com.galvonex.search.file.model.remote;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.galvonex.search.entity.SearchResultWrapper;

import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the files of the knowledge base; esPageIndex is the cursor the last page returned.
 */
public class SearchKnowledgeFileRequest extends PureJSONRequest<SearchResultWrapper> {

    public String keyword, fileType, sendPersonId, lt, gt;
    public int pageRows = 20, pageIndex = 1, esPageIndex = 1;

    public SearchKnowledgeFileRequest(Response.ResponseCallback<SearchResultWrapper> callback) {
        super(UrlUtils.buildUrl("docrest/knowledge/searchFiles"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .putOpt("keyword", keyword)
                .putOpt("fileType", fileType)
                .putOpt("sendPersonId", sendPersonId)
                .putOpt("lt", lt)
                .putOpt("gt", gt)
                .putOpt("pageRows", pageRows)
                .putOpt("pageIndex", pageIndex)
                .putOpt("esPageIndex", esPageIndex).toString();
    }

    @Override
    protected SearchResultWrapper parse(String result) {
        return new Gson().fromJson(result, SearchResultWrapper.class);
    }
}
