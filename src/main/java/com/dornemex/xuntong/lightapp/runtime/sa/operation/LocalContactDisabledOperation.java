/*
 * Answers every call with an error saying the local contact API is off. It starts no activity, and
 * its activity-result hook claims no result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.yhej.yzj.R;

import db.ResourceUtils;
import kd.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * 禁用 js API
 */
public class LocalContactDisabledOperation extends BaseJsOperation implements ActivityResultListener {
    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        response.setAsync(true);
        // The error is sent through the operation's response field, not through the response
        // parameter.
        this.response.error(ResourceUtils.getString(R.string.tip_local_contact_js_api_off));
    }


    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public LocalContactDisabledOperation(Activity activity) {
        super(activity);
    }
}
