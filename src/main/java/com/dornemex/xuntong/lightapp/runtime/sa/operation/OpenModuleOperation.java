/*
 * Opens a named module through MiniAppLauncher with an optional param object, and reports success
 * right after the launch. Missing data or an empty name finish with result false and js_bridge_2.
 * A null or finishing activity makes execute return with no reply. The name "signin" also sets a
 * force-refresh flag in UserPrefs first.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.yhej.yzj.R;

import org.json.JSONObject;

import kd.ActivityResultListener;
import db.ResourceUtils;
import db.StringUtils;
import launcher.MiniAppLauncher;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * 这个接口提供一个RPC方法用来打开一个模块
 */
public class OpenModuleOperation extends BaseJsOperation implements ActivityResultListener {

    public OpenModuleOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject data = request.getData();
        if (data == null) {
            response.setResult(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.finish();
            return;
        }
        String name = data.optString("name");
        // optJSONObject yields null when param is absent or is not an object, and that null is
        // passed on to launch.
        JSONObject param = data.optJSONObject("param");
        // This check sits after the data check, so a missing-data reply can still be sent while
        // the activity is finishing.
        if (activity == null || activity.isFinishing()) return;
        if (!StringUtils.isEmpty(name)) {
            if (TextUtils.equals(name, "signin")) {
                // Set before launch, so the signin module sees the flag when it starts.
                UserPrefs.setForceRefreshSignGroup(true);
            }
            MiniAppLauncher.launch(activity, name, param);
            this.response.setAsync(true);
            // Success is sent right after launch, not on a later result; onActivityResult does
            // nothing.
            this.response.success(null);
        } else {
            response.setResult(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.finish();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
