/*
 * Sends a contact search request to the openaccess contacts endpoint and turns the reply into a
 * SearchResultWrapper. setParamWrapper must be called before sending, because both getPureJSON and
 * parse read paramWrapper. The request body maps the payload's fields onto the endpoint's keys,
 * and the headers carry a fixed appkey plus a runtime signature. parse converts each returned
 * PersonDetail into a SearchInfo tagged with searchType. When paramWrapper.enabled is false, it
 * drops the current user from the results.
 */
package com.galvonex.search.contact.model.remote;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import logging.Logger;

import locator.ServiceLocator;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;

import util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import searchinfo.SearchInfoFactory;
import app.appcenter2.JsonPayload;

public class SearchContactWebRequest extends PureJSONRequest<SearchResultWrapper> {
    private int searchType;
    private JsonPayload paramWrapper;
    protected String error = "";

    public SearchContactWebRequest(Response.ResponseCallback<SearchResultWrapper> callback) {
        super(UrlUtils.buildUrl("openaccess/contacts/searchInfoForMobileEnd"), callback);
        // Defaults to 120; SearchInfoFactory receives this value for every parsed person.
        searchType = 120;
    }

    public SearchContactWebRequest(int searchType, Response.ResponseCallback<SearchResultWrapper> callback) {
        super(UrlUtils.buildUrl("openaccess/contacts/searchInfoForMobileEnd"), callback);
        this.searchType = searchType;
    }


    public void setParamWrapper(JsonPayload paramWrapper) {
        this.paramWrapper = paramWrapper;
    }



    @Override
    public Map<String, String> getHeaders() {
        // The signature header is added only when a service is registered under "runtime"; appkey
        // is always sent.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        IRuntimeService runtimeService = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
        if (runtimeService != null) {
            headers.put("signature", runtimeService.headerSignature());
        }
        return headers;
    }

    @WorkerThread
    @Override
    protected boolean handleRawResultData() {
        return false;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Reusing paramWrapper.json keeps any caller-supplied keys. Because put writes into that
        // same object, word, eid, begin and count stay in it after the call. The mapping is
        // message to word, index to begin and type to count.
        JSONObject obj = paramWrapper.json;
        if (obj == null) {
            obj = new JSONObject();
        }
        obj.put("word", paramWrapper.message);
        obj.put("eid", Me.get().open_eid);
        // Begin and count are sent as strings. For example, index 0 and type 10 give "begin":"0"
        // and "count":"10".
        obj.put("begin", paramWrapper.index + "");
        obj.put("count", paramWrapper.type + "");
        // orgId is sent only when title is non-empty, so the search is not limited to an
        // organisation otherwise.
        if (!TextUtils.isEmpty(paramWrapper.title)) {
            obj.put("orgId", paramWrapper.title);
        }
        Logger.e("asos", "SearchContactWebRequest getPureJSON: " + obj.toString());
        return obj.toString();
    }

    @Override
    protected SearchResultWrapper parse(String responseText) throws ParseException {
        SearchResultWrapper searchResultWrapper = new SearchResultWrapper();
        searchResultWrapper.infoList = new ArrayList<>();
        try {
            // An empty reply or a missing list returns an empty infoList, and hasMore is not
            // assigned.
            if (TextUtils.isEmpty(responseText))
                return searchResultWrapper;
            JSONObject obj = new JSONObject(responseText);
            boolean hasMore = obj.optBoolean("hasMore");
            JSONArray zUserListObj = obj.optJSONArray("list");
            if (zUserListObj == null) {
                return searchResultWrapper;
            }
            List<PersonDetail> zUserList = JsonUtils.parseList(zUserListObj.toString(), PersonDetail.class);
            if(zUserList!=null&&zUserList.size()>0){
                for(PersonDetail detail:zUserList){
                    //要搜索的人员中有自己，且场景不允许点击自己的名片
                    if(!paramWrapper.enabled&&Me.get().isCurrentMe(detail.id)){
                        continue;
                    }
                    SearchInfo info = SearchInfoFactory.create(detail, searchType);
                    //wbUserId为空时用userId补上
                    if(info.person!=null&&TextUtils.isEmpty(info.person.wbUserId)&&!TextUtils.isEmpty(info.person.userId)){
                        info.person.wbUserId = info.person.userId;
                    }
                    searchResultWrapper.infoList.add(info);
                }
            }
            // hasMore is assigned only after the whole loop. If any step throws, the entries
            // already added are returned and hasMore is not assigned.
            searchResultWrapper.hasMore = hasMore;
        } catch (Exception e) {
        }
        return searchResultWrapper;
    }
}
