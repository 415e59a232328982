package com.galvonex.todonoticenew.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

import notice.TodoNoticePage;

/**
 * A page of the to-dos of a type whose titles hold keyword.
 */
public class TodoSearchRequest extends TodoNoticeListRequest {
    public String keyword;

    public TodoSearchRequest(Response.ResponseCallback<TodoNoticePage> listener) {
        super(listener);
    }

    @Override
    public String getPureJSON() {
        try {
            return new JSONObject(super.getPureJSON()).put("keyword", keyword).toString();
        } catch (JSONException e) {
            return super.getPureJSON();
        }
    }
}
