package com.galvonex.search.other.model.remote;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches approvals by title, paged by offset (begin) and count.
 */
public class SearchApprovalRequest extends PureJSONRequest<SearchApprovalRequest.ApprovalResult> {

    public String title;
    public int begin, count = 20;

    public SearchApprovalRequest(Response.ResponseCallback<ApprovalResult> callback) {
        super(UrlUtils.buildUrl("approval/search"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .putOpt("title", title)
                .putOpt("begin", begin)
                .putOpt("count", count).toString();
    }

    @Override
    protected ApprovalResult parse(String result) {
        return new Gson().fromJson(result, ApprovalResult.class);
    }

    /** The approvals found and how many match in all. */
    public static class ApprovalResult {
        public int total;
        public List<SearchInfo> list;

        /** The approvals as search results of type 450. */
        public List<SearchInfo> transformToSearchInfo() {
            List<SearchInfo> infos = list == null ? new ArrayList<SearchInfo>() : list;
            for (SearchInfo info : infos) {
                info.searchType = 450;
            }
            return infos;
        }

        /** Whether matches lie beyond page (1-based) of count. */
        public boolean isHasMore(int count, int page) {
            return total > count * page;
        }
    }
}
