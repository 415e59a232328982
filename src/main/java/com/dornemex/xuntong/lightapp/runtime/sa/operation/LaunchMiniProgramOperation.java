/*
 * Launches a mini program via SharedUtil and reports the outcome to the page when a local
 * broadcast comes back. execute reads the type, userName and path and keeps the reply open. If the
 * launch call succeeds, it registers launchResultReceiver with LocalBroadcastManager for the
 * launch action. The receiver unregisters itself on the first broadcast it gets, then replies
 * success with extraData or error with errorMsg. A request without data, or one whose launch call
 * returns false, gets an error at once and registers no receiver.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.util.SharedUtil;
import com.yhej.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;
import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;

public class LaunchMiniProgramOperation extends BaseJsOperation {

    public LaunchMiniProgramOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject data = request.getData();
        if (data == null) {
            response.error(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // Async because the outcome arrives later through the broadcast.
        response.setAsync(true);
        // A missing miniprogramType defaults to 0; a missing userName or path becomes an empty
        // string.
        int miniProgramType = data.optInt("miniprogramType", 0);
        String userName = data.optString("userName");
        String path = data.optString("path");

        SharedUtil util = new SharedUtil(activity);
        // A false return means nothing was launched, so the reply ends here with toast_56 and no
        // receiver is registered.
        if (!util.launchMiniProgram(miniProgramType, userName, path)) {
            response.error(ResourceUtils.getString(R.string.toast_56));
            return;
        }
        Logger.info("LaunchMiniProgram", "startListener userName=" + userName + ";path=" + path + ";miniprogramType=" + miniProgramType);
        // Registration happens only after a successful launch call, and always with the same
        // receiver field.
        registerLaunchReceiver();
    }

    private void registerLaunchReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.bridge.launchMiniprogram");
        LocalBroadcastManager.getInstance(activity).registerReceiver(launchResultReceiver, filter);
    }

    /**
     * A single receiver instance per operation, so unregisterLaunchReceiver removes exactly what
     * registerLaunchReceiver added.
     */
    private BroadcastReceiver launchResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters before inspecting the intent, so only the first broadcast is handled. A
            // null intent still removes the receiver but sends no reply.
            unregisterLaunchReceiver();
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // The filter admits only this action, so this check mirrors it; any other action would
            // get no reply.
            if ("com.galvonex.bridge.launchMiniprogram".equals(action)) {
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                String errorMsg = intent.getStringExtra("errorMsg");
                String extraData = intent.getStringExtra("launchMiniProgramResult");
                Logger.info("LaunchMiniProgram", "isSuccess=" + isSuccess + ";errorMsg=" + errorMsg + ";extraData=" + extraData);
                if (isSuccess) {
                    try {
                        JSONObject obj = new JSONObject();
                        // If the broadcast had no launchMiniProgramResult extra, extraData is null
                        // and JSONObject.put drops the key, leaving an empty object.
                        obj.put("extraData", extraData);
                        response.success(obj);
                    } catch (JSONException ex) {
                        response.error(ex.getMessage());
                    }
                } else {
                    // errorMsg is null when the broadcast lacks that extra.
                    response.error(errorMsg);
                }
            }
        }
    };

    private void unregisterLaunchReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(launchResultReceiver);
    }
}
