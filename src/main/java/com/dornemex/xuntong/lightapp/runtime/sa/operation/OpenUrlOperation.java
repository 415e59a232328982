/*
 * Opens a url in a light app web screen with LightAppUIHelper.goToUrl and replies right away. The
 * title is optional. Missing data or an empty url finish with result false, js_bridge_2 and error
 * code 1.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.yhej.yzj.R;
import com.galvonex.web.ui.LightAppUIHelper;

import org.json.JSONObject;

import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * @brief 这个类提供一个RPC方法来打开一个链接
 */
public class OpenUrlOperation extends BaseJsOperation {
    public OpenUrlOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject data = request.getData();
        // Marked async, yet every path below finishes the reply within execute.
        this.response.setAsync(true);
        if (data == null) {
            response.setResult(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.finish();
            return;
        }
        String title = data.optString("title");
        String url = data.optString("url");
        // optString returns an empty string for an absent url, so this check covers both missing
        // and empty.
        if (!TextUtils.isEmpty(url)) {
            LightAppUIHelper.goToUrl(activity, url, title);
            // Success is reported once goToUrl has been called, whatever happens to the page
            // afterwards.
            response.setResult(true);
            response.finish();
        } else {
            response.setResult(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.finish();
        }
    }
}
