/*
 * Opens the to-do notice screen from a JS bridge call, passing it the requested to-do type and
 * reporting success, or reporting an error when the request has no parameters.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.yhej.yzj.R;
import com.galvonex.todonoticenew.TodoNoticeActivity;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import db.ResourceUtils;

/**
 * 待办消息页
 * 
 */
public class OpenTodoNoticeOperation extends BaseOperation2 {

    public OpenTodoNoticeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response)
            throws Exception {
        JSONObject params = request.getParams();
        response.setAsync(true);
        // With no parameters the screen is not opened and a resource error text is returned
        // instead.
        if (params == null) {
            response.error(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        int todoType = params.optInt("todoType", 0);// 待办消息类型

        Intent intent = new Intent(activity, TodoNoticeActivity.class);
        intent.putExtra("intent_key_todo_type", todoType);
        activity.startActivity(intent);
        this.response.success(null);
    }
}
