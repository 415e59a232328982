/*
 * Shares a mini-program page through SharedUtil and reports the outcome once the share result
 * broadcast arrives. execute reads and trims the share fields, starts the share, keeps the
 * transaction id it returns and registers this object with the result listener. onReceive answers
 * only for a broadcast that carries the same transaction and then unregisters.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.util.SharedUtil;
import com.yhej.yzj.R;

import db.ResourceUtils;
import kd.ShareResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;

import org.json.JSONObject;

public class ShareToWxOperation extends BaseJsOperation implements ShareResultListener {

    /**
     * The transaction id returned by shareMiniProgram; it is null until a share starts and is used
     * to ignore results of other shares.
     */
    private String shareTransaction = null;

    public ShareToWxOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject header = request.getParams();
        if (header == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        response.setAsync(true);
        String webpageUrl = header.optString("webpageUrl");
        int miniprogramType = header.optInt("miniprogramType", 0);
        String userName = header.optString("userName");
        String path = header.optString("path");
        String title = header.optString("title");
        // The title is cut to its first 512 characters and the description to its first 1024, so a
        // 600-character title is sent as its first 512.
        if (title != null && title.length() > 512) {
            title = title.substring(0, 512);
        }
        String description = header.optString("description");
        if (description != null && description.length() > 1024) {
            description = description.substring(0, 1024);
        }
        String thumbData = header.optString("thumbData");
        boolean withShareTicket = header.optBoolean("withShareTicket", false);

        SharedUtil sharedUtil = new SharedUtil(activity);
        shareTransaction = sharedUtil.shareMiniProgram(webpageUrl, miniprogramType, userName,
                path, title, description,
                thumbData, withShareTicket);

        // The listener is registered after the share call, and onReceive completes the pending
        // reply.
        getResultListener().register(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
            boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
            String transaction = intent.getStringExtra("extra_transaction");

            // Broadcasts for a different or missing transaction are ignored, and the listener
            // stays registered for the matching one.
            if (shareTransaction == null || !shareTransaction.equals(transaction)) {
                return;
            }
            if (isSuccess) {
                response.success(null);
            } else {
                response.fail(ResourceUtils.getString(R.string.js_bridge_1));
            }
            // The listener is unregistered only after a matching result, so each share gets a
            // single reply.
            getResultListener().unregister(this);
        }
    }
}
