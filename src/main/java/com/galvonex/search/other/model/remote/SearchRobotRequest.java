package com.galvonex.search.other.model.remote;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import searchinfo.SearchInfoFactory;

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

    /** One page of accounts found. */
    public static class RobotResult {
        public List<PersonDetail> list;
        public boolean hasMore;

        /** The accounts as search results of type 440. */
        public List<SearchInfo> transformToSearchInfo() {
            List<SearchInfo> infos = new ArrayList<>();
            if (list != null) {
                for (PersonDetail person : list) {
                    infos.add(SearchInfoFactory.create(person, 440));
                }
            }
            return infos;
        }
    }
}
