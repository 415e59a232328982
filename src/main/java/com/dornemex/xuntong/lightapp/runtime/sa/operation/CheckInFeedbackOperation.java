/*
 * Opens the check-in feedback screen for a sign record from a JS call and reports whether the user
 * completed it. execute reads feedbackType, signId and a comma-separated reason list, marks the
 * response async and starts the screen on the main thread. onActivityResult later fills in and
 * finishes the response that dispatch created for this instance.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.yhej.yzj.R;
import com.galvonex.checkin.activity.MobileCheckInFeedbackActivity;

import db.ResourceUtils;
import kd.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInFeedbackOperation extends BaseJsOperation implements ActivityResultListener {

    CheckInFeedbackOperation(Activity webActivity) {
        super(webActivity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        // Missing params return before setAsync, leaving the failed response for dispatch.
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        response.setAsync(true);
        String feedbackType = params.optString("feedbackType");
        String signId = params.optString("signId");
        String reasons = params.optString("exceptionFeedbackReason");
        List<String> mReasonTypeList = new ArrayList<>();
        // Example: "late,early" becomes the list [late, early]; an empty value leaves the list
        // empty.
        if (reasons != null && !reasons.isEmpty()) {
            String[] split = reasons.split(",");
            mReasonTypeList.addAll(Arrays.asList(split));
        }

        runOnMain(() -> {
            MobileCheckInFeedbackActivity.startForResult(activity, signId, feedbackType, (ArrayList<String>) mReasonTypeList, RequestCodes.CHECK_IN_FEEDBACK_REQUEST);
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject retJson = new JSONObject();
        try {
            // Reads the request stored by dispatch, so this only works on the instance whose
            // execute ran.
            retJson.put("callBackId", request.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any other request code, or any result other than OK, is reported as a failure with the
        // feedback error text.
        if (RequestCodes.CHECK_IN_FEEDBACK_REQUEST == requestCode && Activity.RESULT_OK == resultCode) {
            response.setSuccess(true);
        } else {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.check_in_feedback_error));
        }
        response.setData(retJson);
        response.finish();
        return false;
    }
}
