/*
 * Searches external persons through the openaccess searchExtPersons endpoint. The caller fills
 * work, begin and count through the setters before sending. The headers match the contact search
 * request: a fixed appkey, plus a signature when the runtime service exists. parse maps the list
 * with JsonUtils into PersonDetail objects, gives each missing id a value from wbUserId, and wraps
 * each person as a SearchInfo of type 140.
 */
package com.galvonex.search.contact.model.remote;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import logging.Logger;

import locator.ServiceLocator;

import com.melvenix.android.util.UrlUtils;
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

import constants.AccountConstants;

import searchinfo.SearchInfoFactory;

/**
 * Description :搜索外部人员
 *
 */

public class SearchExtPersonsWebRequest extends PureJSONRequest<SearchResultWrapper> {
    private String work;
    /**
     * begin and count stay 0 if their setters are never called, so the body then carries
     * "begin":"0" and "count":"0".
     */
    private int begin;
    private int count;
    protected String error = "";

    public SearchExtPersonsWebRequest(Response.ResponseCallback<SearchResultWrapper> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/searchExtPersons"), callback);
    }



    public void setWork(String work) {
        this.work = work;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setCount(int count) {
        this.count = count;
    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        // The signature is added only when a "runtime" service is registered.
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
        JSONObject obj = new JSONObject();
        obj.put("word", work);
        // Both values are sent as strings. For example, begin 20 and count 10 give "begin":"20"
        // and "count":"10".
        obj.put("begin", begin + "");
        obj.put("count", count + "");
        Logger.e("asos", "SearchExtPersonsWebRequest getPureJSON: " + obj.toString());
        return obj.toString();
    }

    @Override
    protected SearchResultWrapper parse(String responseText) throws ParseException {
        SearchResultWrapper searchResultWrapper = new SearchResultWrapper();
        searchResultWrapper.infoList = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(responseText))
                return searchResultWrapper;
            JSONObject obj = new JSONObject(responseText);
            boolean hasMore = obj.optBoolean("hasMore");
            // A reply without a list returns an empty infoList, and hasMore is not assigned.
            JSONArray userArr = obj.optJSONArray("list");
            if (userArr == null) {
                return searchResultWrapper;
            }
            List<PersonDetail> zUserList = JsonUtils.parseList(userArr.toString(), PersonDetail.class);
            // A null or empty parsed list skips the loop, but hasMore is still copied from the
            // reply.
            if(zUserList!=null&&zUserList.size()>0){
                for(PersonDetail detail:zUserList){
                    // Only a missing id is filled, and only from a non-empty wbUserId. For
                    // example, wbUserId "abc" gives "abc" + AccountConstants.EXT_SUFFIX.
                    if(TextUtils.isEmpty(detail.id)&&!TextUtils.isEmpty(detail.wbUserId)){
                        detail.id = detail.wbUserId + AccountConstants.EXT_SUFFIX;//id为空时由wbUserId生成
                    }
                    // Every external person is created with type 140, after any id fill above.
                    SearchInfo info = SearchInfoFactory.create(detail, 140);
                    searchResultWrapper.infoList.add(info);
                }
            }
            // If parsing throws earlier, this line is skipped, and the entries already added are
            // returned.
            searchResultWrapper.hasMore = hasMore;
        } catch (Exception e) {
        }
        return searchResultWrapper;
    }
}
