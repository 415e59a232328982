package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.galvonex.attendance.util.AttendanceNavigator;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "createSmartAttShortcut": puts the smart-attendance shortcut on the launcher, as the
 * attendance module does (AttendanceNavigator.createShortcut).
 */
public class UserSession extends BaseJsOperation {

    public UserSession(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        AttendanceNavigator.createShortcut();
        response.setSuccess(true);
    }
}
