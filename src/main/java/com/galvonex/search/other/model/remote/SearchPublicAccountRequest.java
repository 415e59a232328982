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
 * Searches public accounts by name for the current user.
 */
public class SearchPublicAccountRequest extends PureJSONRequest<SearchPublicAccountRequest.PublicAccountResult> {

    public String currentUserId, name;
    public int pageRows = 20, pageIndex = 1;

    public SearchPublicAccountRequest(Response.ResponseCallback<PublicAccountResult> callback) {
        super(UrlUtils.buildUrl("openaccess/pubacc/search"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .putOpt("currentUserId", currentUserId)
                .putOpt("name", name)
                .putOpt("pageRows", pageRows)
                .putOpt("pageIndex", pageIndex).toString();
    }

    @Override
    protected PublicAccountResult parse(String result) {
        return new Gson().fromJson(result, PublicAccountResult.class);
    }

    /** One page of accounts found. */
    public static class PublicAccountResult {
        public List<PersonDetail> list;
        public boolean hasMore;

        /** The accounts as search results of type 410. */
        public List<SearchInfo> transformToSearchInfo() {
            List<SearchInfo> infos = new ArrayList<>();
            if (list != null) {
                for (PersonDetail person : list) {
                    infos.add(SearchInfoFactory.create(person, 410));
                }
            }
            return infos;
        }
    }
}
