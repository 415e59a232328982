/*
 * Replies to a bridge call with whether team user apps are shown on two lines. The value is the
 * negation of the single-line setting in PortalConfigHelper.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.yhej.yzj.R;
import com.galvonex.portal.PortalConfigHelper;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import db.ResourceUtils;

public class PortalDoubleLineOperation extends BaseJsOperation {

    public PortalDoubleLineOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest bridgeRequest, JsResponse response) throws Exception {
        response.setAsync(true);
        JSONObject jsonObject = bridgeRequest.getParams();
        // The params are never read, but a call without them still fails with the js_bridge_2
        // message.
        if (jsonObject == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        JSONObject object = new JSONObject();
        object.put("isDoubleLine",!PortalConfigHelper.INSTANCE.isTeamUserAppSingleLine());
        response.success(object);

    }

}
