/*
 * Handles a JS bridge request that shows a person's detail page from an openId. If the params are
 * missing or the openId is blank, the response is marked failed with the js_bridge_2 message. An
 * openId that already ends in ServerEndpoints.suffix is opened directly as a user id. Any other
 * openId is first resolved by a GetPersonByOpenIdRequest sent with the stored token, and the
 * returned PersonDetail is opened when the reply arrives.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.GetPersonByOpenIdRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonByOpenIdResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.yhej.yzj.R;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import network.NetCallback;
import prefs.AppPrefs;
import app.session.ServerEndpoints;

/**
 * 人员详情
 */
public class PersonDetailOperation extends BaseJsOperation {

    public PersonDetailOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {

        JSONObject args = request.getParams();
        if (args == null) {
            response.setSuccess(false);
            response.setError(db.ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        String openId = args.optString("openId");
        if (!db.StringUtils.isBlank(openId)) {
            // 带后缀的 openId 直接按人员 id 打开
            if(openId.endsWith(ServerEndpoints.suffix)){
                db.ActivityIntentTools.openUserInfoIdForResult(activity, openId, -1);
            }else {
                GetPersonByOpenIdRequest openUser = new GetPersonByOpenIdRequest();
                openUser.setOpenId(openId);
                openUser.setUserToken(AppPrefs.getInstance()
                        .getToken());
                // The lookup is asynchronous, so execute returns before the reply arrives and the
                // page is opened later from the callback.
                NetClient.sendRequest(openUser, new GetPersonByOpenIdResponse(),
                        new NetCallback<NetResponse>() {
                            // Here response is the network reply, which shadows the JsResponse
                            // parameter of execute. A reply that arrives while the activity is
                            // finishing, or that is not ok, is dropped and no page is opened.
                            @Override
                            public void onResponse(NetResponse response) {
                                if (db.ActivityUtils.isActivityFinishing(activity)) {
                                    return;
                                }
                                if (!response.isOk()) {
                                    return;
                                }
                                PersonDetail target = ((GetPersonByOpenIdResponse) response).getPersonDetail();
                                // If the person's eid differs from the current user's open_eid,
                                // the id is rebuilt as wbUserId plus the suffix, so wbUserId u1
                                // becomes u1 followed by the suffix. A person in the same eid
                                // keeps the id the server returned.
                                if (target != null && !TextUtils.equals(target.eid, Me.get().open_eid)) {
                                    target.id = target.wbUserId + ServerEndpoints.suffix;
                                }
                                db.ActivityIntentTools.openUserInfo(activity, target);
                            }
                        });
            }
        } else {
            response.setSuccess(false);
            response.setError(db.ResourceUtils.getString(R.string.js_bridge_2));
        }
    }

}
