/*
 * Opens the merged-message chat record screen for a mergeId sent by the page, and replies success
 * without waiting for the screen. The title is optional. A request with no data or an empty
 * mergeId gets the js_bridge_2 error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.yhej.yzj.R;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;

import org.json.JSONObject;

import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;

public class ChatRecordOperation extends BaseJsOperation {

    public ChatRecordOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject data = request.getData();
        if (data == null) {
            response.error(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // optString returns an empty string for a missing key, so the isEmpty check catches both
        // absent and empty ids.
        final String mergeId = data.optString("mergeId");
        if (TextUtils.isEmpty(mergeId)){
            response.error(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        final String title = data.optString("title");

        // The screen start is posted to the main thread. The success reply below can be sent
        // before it runs, so it does not confirm that the screen opened.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                MergeMsgChatRecordActivity.start(activity, mergeId, title, 0);
            }
        });

        response.success(null);
    }

}
