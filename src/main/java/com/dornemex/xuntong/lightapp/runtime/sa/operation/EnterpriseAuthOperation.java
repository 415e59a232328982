/*
 * Opens the enterprise authentication type screen for a bridge call and answers when that screen
 * returns. execute marks the response asynchronous and starts the activity with an empty bundle
 * under RequestCodes.ENTERPRISE_AUTH. onActivityResult matches that code and sends success with an
 * empty data object, whatever the result code is.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.activity.EnterpriseAuthTypeActivity;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import result.ActivityResultListener;
import db.ActivityIntentTools;

public class EnterpriseAuthOperation extends BaseOperation2 implements ActivityResultListener {

    public EnterpriseAuthOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        response.setAsync(true);
        Bundle bundle = new Bundle();
        ActivityIntentTools.startActivityForResultWithExtras(activity, EnterpriseAuthTypeActivity.class, bundle,
                RequestCodes.ENTERPRISE_AUTH);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.ENTERPRISE_AUTH) {
            response.setData(new JSONObject());
            response.setSuccess(true);
            response.send();
        }
        // It returns false for every request code, including the one it has just answered.
        return false;
    }
}
