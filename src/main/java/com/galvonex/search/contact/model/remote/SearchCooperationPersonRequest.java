/*
 * Searches space users through the sapphire searchUser endpoint. The caller sets the public
 * keyword, page and count fields, then sends the request. The body adds the session domain and the
 * current person id, and the openToken header is taken from AppPrefs. parse reads data.list field
 * by field into PersonDetail objects and wraps each one as a SearchInfo of type 130.
 */
package com.galvonex.search.contact.model.remote;

import android.text.TextUtils;

import logging.Logger;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchResultWrapper;

import app.session.UserSession;

import prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import constants.AccountConstants;

import searchinfo.SearchInfoFactory;

/**
 * 协同搜索人员
 */

public class SearchCooperationPersonRequest extends PureJSONRequest<SearchResultWrapper> {

    public String networkId, keyword;
    public int page = 1, count = 10;//第几页，一页几个记录,页码以1为首页

    public SearchCooperationPersonRequest(Response.ResponseCallback<SearchResultWrapper> callback) {
        super(UrlUtils.buildUrl("api/sapphire/c/space/searchUser"), callback);

    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Authenticates with openToken alone, unlike the appkey and signature headers of the other
        // search requests.
        headers.put("openToken", AppPrefs.getInstance().getOpenToken());
        return headers;
    }

    @Override
    protected boolean handleRawResultData() {
        // Returns true, while the contact and external-person requests return false.
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        // putOpt leaves out null values, so a null keyword is simply missing from the body. Page
        // and count go out as numbers, for example "page":2,"count":10.
        body.putOpt("networkId", UserSession.getDomain())
                .putOpt("personId", Me.get().id)
                .putOpt("keyword", keyword)
                .putOpt("page", page)
                .putOpt("count", count);
        Logger.e("asos", "SearchCooperationPersonRequest getPureJSON: " + body.toString());
        return body.toString();
    }

    @Override
    protected SearchResultWrapper parse(String responseText) throws ParseException {
        SearchResultWrapper wrapper = new SearchResultWrapper();
        wrapper.infoList = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(responseText))
                return wrapper;
            JSONObject obj_main = new JSONObject(responseText);
            // Results sit under a "data" object here, not at the top level as in the other two
            // requests.
            JSONObject data = obj_main.optJSONObject("data");
            if (data == null)
                return wrapper;

            boolean hasMore = data.optBoolean("hasMore");
            JSONArray listArr = data.optJSONArray("list");
            if (listArr == null)
                return wrapper;
            // getJSONObject throws when an element is not an object. The catch then returns the
            // people already parsed, with hasMore not assigned.
            for (int i = 0; i < listArr.length(); i++) {
                JSONObject personObj = listArr.getJSONObject(i);
                PersonDetail person = new PersonDetail();
                person.wbUserId = personObj.optString("wbUserId");
                // optString gives "" for a missing wbUserId, and in that case id becomes
                // EXT_SUFFIX alone.
                person.id = person.wbUserId + AccountConstants.EXT_SUFFIX;
                person.userId = personObj.optString("personId");
                person.name = personObj.optString("name");
                person.status = personObj.optInt("status");
                person.photoUrl = personObj.optString("photoUrl");
                person.department = personObj.optString("department");
                person.jobTitle = personObj.optString("jobTitle");
                person.oid = personObj.optString("oid");

                // Every person from this endpoint is created with type 130.
                wrapper.infoList.add(SearchInfoFactory.create(person, 130));
            }
            wrapper.hasMore = hasMore;
        } catch (Exception e) {
        }
        return wrapper;
    }
}
