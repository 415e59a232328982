/*
 * Lets a web page rename the organization by opening SetNavorgNameActivity and replying once that
 * screen returns. execute only starts the screen. The inherited response field is held open as
 * async and is completed later in onActivityResult, which recognises its own result by
 * RequestCodes.CHANGE_ORG_NAME.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.SetNavorgNameActivity;
import com.yhej.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import kd.ActivityResultListener;
import db.ResourceUtils;
import db.StringUtils;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * 这个接口提供一个RPC方法，用来更改名字
 */
public class ChangeOrgNameOperation extends BaseJsOperation implements ActivityResultListener {
    public ChangeOrgNameOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        // The request data and the response parameter are not read here; the reply goes through
        // the inherited response field in launchChangeName and onActivityResult.
        launchChangeName();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left alone; this method returns false on every path,
        // so the return value does not signal handling.
        if (requestCode != RequestCodes.CHANGE_ORG_NAME) {
            return false;
        }
        // A cancelled screen or a missing result intent replies with the generic js_bridge_1
        // error.
        if (data == null || resultCode != Activity.RESULT_OK) {
            response.error(ResourceUtils.getString(R.string.js_bridge_1));
            return false;
        }
        // A missing code reads as -1 and, unless it equals RESULT_RENAMED, reaches the JS side as
        // error code -1.
        int errorResult = data.getIntExtra("result_change_name_errorcode", -1);
        String newName = data.getStringExtra("result_change_name_newname");
        // Only RESULT_RENAMED counts as success. Any other code is passed to JS unchanged as the
        // error code.
        if (SetNavorgNameActivity.RESULT_RENAMED == errorResult) {
            // With RESULT_RENAMED but an empty new name, no reply is sent from here.
            if (!StringUtils.isEmpty(newName)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    response.setResult(true);
                    jsonObject.put("name", newName);
                    response.setData(jsonObject);

                    response.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The failure reply carries only the screen's code and result false, with no message.
            response.setErrorCode(errorResult);
            response.setResult(false);
            response.finish();
        }

        return false;
    }

    private void launchChangeName() {
        // Keeps the reply open after execute returns so onActivityResult can finish it.
        response.setAsync(true);
        Intent intent = new Intent();
        intent.setClass(activity, SetNavorgNameActivity.class);
        intent.putExtra("intent_is_from_light_app", true);
        // This request code must match the check at the top of onActivityResult.
        activity.startActivityForResult(intent, RequestCodes.CHANGE_ORG_NAME);
    }
}
