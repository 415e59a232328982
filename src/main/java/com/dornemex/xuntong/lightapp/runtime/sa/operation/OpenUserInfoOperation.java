/*
 * Opens a user's profile from an openId sent by the page. An openId ending in
 * ServerEndpoints.suffix is opened directly. Any other openId is first resolved with an
 * OpenServerRequest for the current user, and the returned PersonDetail decides which profile
 * screen is started. Only the resolved path sends a reply through the held response; the direct
 * path opens the profile without answering.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import bridge.BridgeRequest;
import pc.JsResponse;

import com.dornemex.eas.eclite.message.openserver.OpenServerRequest;
import com.dornemex.eas.eclite.message.openserver.OpenServerResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.yhej.yzj.R;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;

import app.session.ServerEndpoints;
import db.ActivityIntentTools;
import db.ActivityUtils;
import db.ResourceUtils;
import db.StringUtils;
import network.NetCallback;
import prefs.AppPrefs;

import org.json.JSONObject;

public class OpenUserInfoOperation extends BaseJsOperation {
    private void handleOpenId(BridgeRequest bridgeRequest,JsResponse jsResponse){
        JSONObject params = bridgeRequest.getParams();
        // Without parameters, the failure is set on jsResponse but not sent, and the callback is
        // not kept open.
        if (params==null){
            jsResponse.setSuccess(false);
            jsResponse.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // Kept open so the network callback can still answer after execute returns.
        response.setKeepCallback(true);

        String openid = params.optString("openId");
        if(!StringUtils.isEmpty(openid)) {
            if(openid.endsWith(ServerEndpoints.suffix)){
                // Such an id is passed unchanged to the profile screen, with request code -1.
                ActivityIntentTools.openUserInfoIdForResult(activity, openid, -1);
            }
            else {
                OpenServerRequest request = new OpenServerRequest();
                request.setOpenId(openid);
                // The lookup is made on behalf of the user id stored in AppPrefs.
                String userId = AppPrefs.getInstance().getUserId();
                request.setUserId(userId);
                NetClient.send(request, new OpenServerResponse(), new NetCallback<NetResponse>() {
                    @Override
                    public void onResponse(NetResponse value) {
                        //这里activity有可能已经被销毁所以要判断一下
                        if (ActivityUtils.isDestroyed(activity)) return;
                        // A failed request is answered with an empty failure message.
                        if (!value.isOk()) {
                            OpenUserInfoOperation.this.response.fail("");
                            return;
                        }

                        // This local name hides the operation's response field, which is why the
                        // replies below go through OpenUserInfoOperation.this.response.
                        OpenServerResponse response = (OpenServerResponse) value;
                        PersonDetail personDetail = response.getPersonDetail();
                        if (personDetail != null) {
                            String wbUserId = personDetail.wbUserId;
                            // With a wbUserId, the profile screen gets that id with the suffix
                            // appended. Without one, the PersonDetail itself is passed to
                            // openUserInfo. In both cases success is sent after the screen is
                            // started.
                            if(!StringUtils.isEmpty(wbUserId)){
                                Intent intent = new Intent();
                                intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
                                intent.putExtra("userId", wbUserId + ServerEndpoints.suffix);
                                activity.startActivity(intent);
                            }
                            else{
                                ActivityIntentTools.openUserInfo(activity, personDetail);
                            }
                            OpenUserInfoOperation.this.response.success(null);
                        } else {
                            OpenUserInfoOperation.this.response.fail("");
                        }

                    }
                });

            }

        } else {
            // An empty openId fails on jsResponse without sending.
            jsResponse.setSuccess(false);
            jsResponse.setMessage( ResourceUtils.getString(R.string.js_bridge_2));
        }
    }
    public OpenUserInfoOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest bridgeRequest, JsResponse jsResponse) throws Exception {
        /*
         处理微应用Openid
         */
        handleOpenId(bridgeRequest,jsResponse);
    }
}
