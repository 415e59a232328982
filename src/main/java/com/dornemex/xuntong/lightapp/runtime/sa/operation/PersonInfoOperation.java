/*
 * Fetches the current user's organization details from the server and returns their orgId,
 * department and fulldepartment to the page. A one-element ID list is sent through NetClient, and
 * everything after that happens in the asynchronous callback. That callback checks that the
 * activity is still alive and checks the server status. It also guards against an empty list or a
 * null first entry, and any of these failures produces a failed response with the same js_bridge_9
 * message. An exception thrown while reading the reply, such as from a JSON put or the response
 * cast, is caught and reported as a parameter-analysis error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import bridge.BridgeRequest;
import pc.JsResponse;

import callback.NetCallback;

import person.PersonDetailRequest;
import com.dornemex.eas.eclite.message.openserver.PersonInfoResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.yhej.yzj.R;

import db.ActivityUtils;
import db.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonInfoOperation extends BaseJsOperation {

    public PersonInfoOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse jsResponse) throws Exception {
        final PersonDetailRequest personRequest = new PersonDetailRequest();
        List<String> ids = new ArrayList<>();
        ids.add(Me.get().id);
        // The server expects the IDs as a JSON array string, so a user id "u1" is sent as ["u1"].
        personRequest.personIds = new JSONArray(ids).toString();
        jsResponse.setAsync(true);
        NetClient.send(personRequest, new PersonInfoResponse(), new NetCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse response) {
                try {
                    // After the activity is destroyed, the callback stops without touching the
                    // response.
                    if (ActivityUtils.isDestroyed(activity)) return;
                    if (response.isOk()) {
                        // The cast depends on NetClient handing back the same PersonInfoResponse
                        // instance passed to send().
                        PersonInfoResponse personInfoResponse = (PersonInfoResponse) response;
                        List<PersonInfo> persons = personInfoResponse.persons;
                        if (persons == null || persons.isEmpty()) {
                            jsResponse.setSuccess(false);
                            jsResponse.setMessage(ResourceUtils.getString(R.string.js_bridge_9));
                            jsResponse.finish();
                            return;
                        }
                        // Only the first person is used, because the request asked for exactly one
                        // ID.
                        PersonInfo personInfo = personInfoResponse.persons.get(0);
                        if (personInfo == null) {
                            jsResponse.setSuccess(false);
                            jsResponse.setMessage(ResourceUtils.getString(R.string.js_bridge_9));
                            jsResponse.finish();
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("orgId", personInfo.orgId);
                        jsonObject.put("department", personInfo.department);
                        jsonObject.put("fulldepartment", personInfo.fulldepartment);
                        jsResponse.setData(jsonObject);
                        jsResponse.finish();
                    } else {
                        jsResponse.setSuccess(false);
                        jsResponse.setMessage(ResourceUtils.getString(R.string.js_bridge_9));
                        jsResponse.finish();
                    }
                } catch (Exception e) {
                    jsResponse.setSuccess(false);
                    jsResponse.setMessage(ResourceUtils.getString(R.string.analyse_params_error));
                    jsResponse.finish();
                }
            }
        });
    }
}
