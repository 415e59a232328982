/*
 * Opens ChatAppSortActivity for a group described by the bridge parameters and replies once that
 * screen returns. The reply is an empty success object on RESULT_OK and a failure with code 1
 * otherwise.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import bridge.BridgeRequest;
import pc.JsResponse;

import com.yhej.yzj.R;
import com.galvonex.ui.activity.ChatAppSortActivity;

import db.ResourceUtils;
import kd.ActivityResultListener;

import org.json.JSONObject;

public class ChatAppSortOperation extends BaseJsOperation implements ActivityResultListener {


    /**
     * The returned Intent is not read; only the result code decides the reply.
     */
    private void handleSortResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            JSONObject params = new JSONObject();
            response.setData(params);
            response.setSuccess(true);
            response.send();
        } else {
            response.setSuccess(false);
            response.setCode(1);
            response.send();
        }
    }

    @Override
    public void execute(BridgeRequest bridgeRequest, JsResponse jsResponse) throws Exception {
        final JSONObject params = bridgeRequest.getParams();
        // Without parameters, the failure is set on jsResponse but not sent, and the callback is
        // not kept open.
        if (params==null){
            jsResponse.setSuccess(false);
            jsResponse.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        jsResponse.setKeepCallback(true);
        // optString yields an empty string for a missing key, so the activity receives all three
        // extras.
        String groupId = params.optString("groupId");
        String groupType = params.optString("groupType");
        String groupRange = params.optString("groupRange");

        Intent intent = new Intent(activity,ChatAppSortActivity.class);
        intent.putExtra(ChatAppSortActivity.EXTRA_GROUP_ID,groupId);
        intent.putExtra(ChatAppSortActivity.EXTRA_GROUP_RANGE,groupRange);
        intent.putExtra(ChatAppSortActivity.EXTRA_GROUP_TYPE,groupType);
        activity.startActivityForResult(intent, RequestCodes.CHAT_APP_SORT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, and false is returned in every case.
        if(requestCode==RequestCodes.CHAT_APP_SORT){
            handleSortResult(resultCode,data);
        }
        return false;
    }

    public ChatAppSortOperation(Activity activity) {
        super(activity);
    }
}
