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
 * Searches chat robots by name.
 */
public class SearchRobotRequest extends PureJSONRequest<SearchRobotRequest.RobotResult> {

    public String robotName;
    public int pageRows = 20, pageIndex = 1;

    public SearchRobotRequest(Response.ResponseCallback<RobotResult> callback) {
        super(UrlUtils.buildUrl("openaccess/robot/search"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .putOpt("robotName", robotName)
                .putOpt("pageRows", pageRows)
                .putOpt("pageIndex", pageIndex).toString();
    }

    @Override
    protected RobotResult parse(String result) {
        return new Gson().fromJson(result, RobotResult.class);
    }

    /** One page of robots found, each a search result with its robotSearchBean. */
    public static class RobotResult {
        public List<SearchInfo> list;
        public boolean hasMore;

        /** The robots as search results of type 440. */
        public List<SearchInfo> transformToSearchInfo() {
            List<SearchInfo> infos = list == null ? new ArrayList<SearchInfo>() : list;
            for (SearchInfo info : infos) {
                info.searchType = 440;
            }
            return infos;
        }
    }
}
