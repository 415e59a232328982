/*
 * Asks the server for the admin open IDs of the user's current network and returns them to the
 * JavaScript caller through an asynchronous bridge response. execute builds an AdminRequest with
 * the stored network ID, marks the response async and sends the request. The network callback then
 * finishes the response. A failed request, an empty result or any exception produces an error, and
 * otherwise the IDs go out under "adminOpenIds". If the activity is already finishing, the
 * callback stops without replying.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.emp.net.message.mcloud.AdminRequest;
import com.dornemex.emp.net.message.mcloud.AdminResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.yhej.yzj.R;

import org.json.JSONObject;

import callback.NetCallback;
import db.ActivityUtils;
import db.ResourceUtils;
import db.StringUtils;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * @description 获取管理员OpenId
 */
public class AdminOpenIdOperation extends BaseOperation2 {

    public AdminOpenIdOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(final BridgeRequest request, final JsResponse response) throws Exception {
        // 获取所有管理员openId
        AdminRequest adminRequest = new AdminRequest();
        adminRequest.networkId = UserPrefs.getNetworkId();

        // Marked async before the request goes out because the reply is only sent later, from the
        // network callback.
        response.setAsync(true);
        NetClient.sendRequest(adminRequest, new AdminResponse(), new NetCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse netResponse) {
                try {
                    // Returning here skips send() entirely, so the JavaScript side gets no reply
                    // when the page is being closed.
                    if (ActivityUtils.isActivityFinishing(activity)) {
                        return;
                    }

                    if (!netResponse.isOk()) {
                        response.setSuccess(false);
                        response.setError(ResourceUtils.getString(R.string.js_bridge_9));
                        response.send();
                        return;
                    }

                    AdminResponse r = (AdminResponse) netResponse;
                    // A request that succeeds but carries an empty adminOpenIds value is reported
                    // as its own error (js_bridge_10) instead of being sent as empty data.
                    if (StringUtils.isEmpty(r.adminOpenIds)) {
                        response.setSuccess(false);
                        response.setError(ResourceUtils.getString(R.string.js_bridge_10));
                        response.send();
                        return;
                    }

                    JSONObject dataJson = new JSONObject();
                    dataJson.put("adminOpenIds", r.adminOpenIds);
                    // No setSuccess call on this path; the reply keeps whatever success state the
                    // response already holds.
                    response.setData(dataJson);
                    response.send();

                } catch (Exception e) {
                    // Any exception inside the callback, such as a failed cast or JSON put, still
                    // produces a reply, with the generic js_bridge_2 error.
                    response.setSuccess(false);
                    response.setError(ResourceUtils.getString(R.string.js_bridge_2));
                    response.send();
                }
            }
        });
    }
}
