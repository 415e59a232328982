/*
 * Closes the current activity when a page reports its result. Before closing, a successful result
 * whose data holds a non-empty eId clears the home state and opens the company switch for that
 * eId. A null params object is read as empty, so success is false and the activity just finishes.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import db.ActivityIntentTools;
import db.StringUtils;
import bridge.BridgeRequest;
import pc.JsResponse;

import org.json.JSONObject;

public class ResultFinishOperation extends BaseOperation2 {
    public ResultFinishOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject obj = request.getParams();
        if (obj == null) {
            obj = new JSONObject();
        }
        boolean success = obj.optBoolean("success");
        String error = obj.optString("error");
        int errorCode = obj.optInt("errorCode");
        if (success) {
            JSONObject data = obj.optJSONObject("data");
            // A missing data object gives an empty eId, so no switch happens.
            String eId = data == null ? "" : data.optString("eId");
            if(!StringUtils.isEmpty(eId)){
                HomeMainFragmentActivity.clearHomeState();
                ActivityIntentTools.openSwitchCompany(activity,eId);
            }
            activity.finish();
        } else {
            activity.finish();
        }
    }
}
