package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.data.TodoNotice;

import org.json.JSONObject;

import app.team.settings.PrefsManager;

public class TodoNoticeSelectInfoRequest extends
        PureJSONRequest<TodoNotice> {

    public TodoNoticeSelectInfoRequest(
            Response.ResponseCallback<TodoNotice> listener) {
        super(UrlUtils
                .buildUrl("openapi/client/v1/newtodo/mobile/v1/getNewestTodoInfo"), listener);
    }

    /**
     * The endpoint takes no parameters, so the body is an empty JSON object.
     */
    @Override
    public String getPureJSON() {
        return new JSONObject().toString();
    }

    @Override
    protected TodoNotice parse(String json) throws ParseException {
        PrefsManager.getInstance()
                .putString("biz_todo_route_todo_notice_parent", json);
        return TodoNotice.obtain(json);
    }

}
