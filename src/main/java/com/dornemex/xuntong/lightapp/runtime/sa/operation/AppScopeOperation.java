/*
 * Handles a bridge call that opens the app-scope editing screen for the app named in the request
 * parameters. It marks the response asynchronous first and rejects a missing parameter object with
 * error code 1. Otherwise it passes appId and appName to AppModifyScopeActivity.startForResult,
 * and this class sends no response after that screen is launched.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.yhej.yzj.R;
import com.galvonex.newappcenter.ui.detail.AppModifyScopeActivity;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import db.ResourceUtils;

/**
 * 调用接口通知应用范围页面显示
 * */
public class AppScopeOperation extends BaseOperation2 {
    private int type = 0;
    public AppScopeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {

        // This is set before any exit so that even the early error reply goes out through an
        // explicit send.
        response.setAsync(true);

        JSONObject paramsJson = request.getParams();
        if (paramsJson == null) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.send();
            return;
        }
        type = paramsJson.optInt("type", 0);
        String appId = paramsJson.optString("appId");
        int appType = paramsJson.optInt("appType");
        String appName = paramsJson.optString("appName");
        AppModifyScopeActivity.startForResult(activity, appId, appName, true);
    }

}
