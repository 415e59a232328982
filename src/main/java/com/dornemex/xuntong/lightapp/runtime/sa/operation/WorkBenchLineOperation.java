/*
 * Switches the workbench app layout between one and two columns from the request's "isDoubleLine"
 * flag. It logs the request to the portal console, stores the layout in PortalConfigHelper, posts
 * a WorkBenchTwoLineEvent so the workbench can refresh, and replies with success.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent;
import com.yhej.yzj.R;
import com.galvonex.portal.PortalConfigHelper;

import db.BackgroundTasks;
import db.ResourceUtils;
import is.PortalConsoleHelper;
import bridge.BridgeRequest;
import pc.JsResponse;

import org.json.JSONObject;

/**
 * 设置工作台应用是单列 还是 双列
 */
public class WorkBenchLineOperation extends BaseJsOperation {

    public WorkBenchLineOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(final BridgeRequest request, JsResponse response) throws Exception {
        response.setAsync(true);
        JSONObject header = request.getParams();
        if (header == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        PortalConsoleHelper.INSTANCE.log(R.string.portal_console_app_line, header.toString());
        // A missing flag means one column. true stores single-line as false and posts an event
        // with 2, while false stores single-line as true and posts an event with 1.
        boolean isDoubleLine = header.optBoolean("isDoubleLine", false);
        // 单列
        PortalConfigHelper.INSTANCE.setTeamUserAppSingleLine(!isDoubleLine);
        //通知工作台发生改变
        BackgroundTasks.getInstance().post(new WorkBenchTwoLineEvent(isDoubleLine ? 2 : 1));
        // Success is sent right after the event is posted, without waiting for the workbench to
        // change.
        response.success(null);
    }
}
