/*
 * Switches the user to another enterprise identified by eid. With a non-empty eid it calls
 * ActivityIntentTools.openSwitchCompany and then relaunches HomeMainFragmentActivity. A null
 * parameter object or an empty eid marks the response failed with the parameter message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.yhej.yzj.R;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import db.ActivityIntentTools;
import db.ResourceUtils;
import db.StringUtils;

public class SwitchEnterpriseOperation extends BaseOperation2 {


    public SwitchEnterpriseOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response)
            throws Exception {
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // optString returns an empty string when eid is absent, so the emptiness check covers both
        // a missing and an empty eid.
        String eid = params.optString("eid");
        if (!StringUtils.isEmpty(eid)) {
            ActivityIntentTools.openSwitchCompany(activity,eid);
            // The relaunch runs after the switch call.
            HomeMainFragmentActivity.relaunch();
        } else {
            response.setSuccess(false);
            response.setMessage(ResourceUtils
                    .getString(R.string.js_bridge_2));
        }


    }

}
