package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.ui.view.TitleBar;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "defTitleBar": the page defines the title bar text of its screen.
 */
public class DefTitleBarOperation extends TypedOperation<TitleBar> {

    public DefTitleBarOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    protected void handle(BridgeRequest request, JsResponse response, TitleBar titleBar) {
        String title = request.getParams() == null ? null : request.getParams().optString("title", null);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTopTitle(title);
        }
        response.setSuccess(true);
    }

    @Override
    protected Class<TitleBar> getCallbackType() {
        return TitleBar.class;
    }
}
