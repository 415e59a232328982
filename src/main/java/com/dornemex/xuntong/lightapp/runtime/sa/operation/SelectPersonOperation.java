/*
 * Lets a light app pick contacts and returns them as JSON. execute records whether email mode was
 * asked for, builds the picker options and starts PersonContactsSelectActivity with the
 * SELECT_PERSON request code. The picked people come back through the shared
 * PersonSelectionHolder, which handlePersonResult reads and clears. replyPersons then either
 * answers directly with id, name and avatar, or in email mode fetches person details over the
 * network and adds each person's email addresses.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import person.PersonDetailRequest;
import com.dornemex.eas.eclite.message.openserver.PersonInfoResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.yhej.yzj.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import kd.ActivityResultListener;
import logging.Logger;
import network.NetCallback;
import db.ActivityIntentTools;
import db.ActivityUtils;
import db.PersonSelectionHolder;
import db.ResourceUtils;
import db.StringUtils;

/**
 * 支持直接跳转通讯录界面客户端
 */
public class SelectPersonOperation extends BaseJsOperation implements ActivityResultListener {
    /**
     * Set by execute when extra is "email" and cleared in replyPersons once the detail request is
     * sent. It carries that choice from execute to the later result callback.
     */
    protected boolean emailMode = false;

    public SelectPersonOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest bridgeRequest, JsResponse response) throws Exception {
        JSONObject params = bridgeRequest.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setErrorMsg(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // Async is set only after the params check, so the null case returns with the failure
        // fields set but without the async flag.
        response.setAsync(true);

        boolean isMulti = params.optBoolean("isMulti");
        // hideOrg defaults to true, so the organisation view is hidden unless the caller passes
        // false; isMulti defaults to false.
        boolean hideOrg = params.optBoolean("hideOrg", true);
        String extra = params.optString("extra");
        if ("email".equals(extra)) {
            emailMode = true;
        }
        Bundle bundle = new Bundle();
        PersonContactResultBackType resultBackType = new PersonContactResultBackType();
        // Requests the person list as the result form. handlePersonResult reads the picked people
        // from PersonSelectionHolder.
        resultBackType.setNeedPersonListBack(true);

        bundle.putSerializable("personcontactselect_needresult_type", resultBackType);
        bundle.putString("intent_is_from_type_key", "is_from_lightapp");
        bundle.putBoolean("is_multiple_choice", isMulti);
        bundle.putBoolean("intent_isfrom_light_app_selectPerson", true);

        if (hideOrg) {
            bundle.putBoolean("intent_is_org_hidden_mode", true);
        }

        ActivityIntentTools.startActivityForResultWithExtras(activity, PersonContactsSelectActivity.class, bundle, RequestCodes.SELECT_PERSON);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.SELECT_PERSON) {
            handlePersonResult(resultCode, data);

        }
        return false;
    }

    private void handlePersonResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> person = (List<PersonDetail>) PersonSelectionHolder.getInstance().getData();
            // Clearing the holder right after reading keeps this selection from being returned to
            // a later call.
            PersonSelectionHolder.getInstance().setData(null);

            if (person != null && person.size() > 0) {
                replyPersons(person);
            } else {
                // RESULT_OK with no people still counts as a failure, with an empty message.
                response.fail("");
            }
        } else {
            response.fail(ResourceUtils.getString(R.string.user_cancel));
        }
    }

    private void replyPersons(List<PersonDetail> info) {
        String personId, personName, personAvatar;
        JSONArray pArray = new JSONArray();
        final JSONObject pObj = new JSONObject();
        try {
            if (emailMode) {
                List aList = new ArrayList<String>();
                for (PersonDetail personDetail : info) {
                    aList.add(personDetail.id);
                }

                // The ids go to the server as one JSON array string, for example ["p1","p2"].
                JSONArray personIdArr = new JSONArray(aList);
                PersonDetailRequest request = new PersonDetailRequest();
                request.personIds = personIdArr.toString();
                NetClient.send(request, new PersonInfoResponse(), new NetCallback<NetResponse>() {
                    @Override
                    public void onResponse(NetResponse response) {
                        // A reply that arrives after the activity starts finishing is dropped
                        // without answering the caller.
                        if (ActivityUtils.isActivityFinishing(activity)) {
                            return;
                        }
                        // When the response is not ok, or persons is null, a failure is sent.
                        if (response.isOk()) {
                            PersonInfoResponse resp = (PersonInfoResponse) response;
                            if (resp.persons != null) {
                                for (int i = 0; i < resp.persons.size(); i++) {
                                    JSONArray emailArr = new JSONArray();

                                    JSONObject cObj = new JSONObject();
                                    PersonInfo pInfo = resp.persons.get(i);
                                    String personId = pInfo.id;
                                    String personName = pInfo.name;
                                    String personAvatar = pInfo.photoUrl;

                                    // A blank id leaves out the id, name and avatar, but the
                                    // person is still added below with only an emails array.
                                    if (!StringUtils.isBlank(personId)) {
                                        try {
                                            cObj.put("personId", personId);
                                            cObj.put("personName", personName);
                                            cObj.put("avatarUrl", personAvatar);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }


                                    // Only login contacts of type "E" with a non-empty value count
                                    // as emails, and they are kept in contact order.
                                    if (pInfo.mLoginContacts != null) {
                                        for (int j = 0; j < pInfo.mLoginContacts.size(); j++) {
                                            if (resp.persons.get(i).mLoginContacts.get(j).type.equals("E")) {
                                                String mail = resp.persons.get(i).mLoginContacts.get(j).value;
                                                if (!StringUtils.isEmpty(mail)) {
                                                    emailArr.put(mail);
                                                }
                                            }
                                        }
                                    }
                                    try {
                                        cObj.put("emails", emailArr);
                                        pArray.put(cObj);
                                        // persons is put again after each person, so it holds the
                                        // full array at the end. If the server returns an empty
                                        // persons list, the success object is {} with no persons
                                        // key.
                                        pObj.put("persons", pArray);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                if (null != pObj) {
                                    SelectPersonOperation.this.response.success(pObj);
                                }
                                return;
                            }
                        }
                        SelectPersonOperation.this.response.fail("");
                    }
                });
                // The flag is cleared straight after sending, before the response arrives; the
                // callback does not read it.
                emailMode = false;
            } else {
                JSONObject cObj = null;
                for (PersonDetail person : info) {
                    personId = person.id;
                    personName = person.name;
                    personAvatar = person.photoUrl;
                    // Blank ids are skipped entirely here, so the persons array can be shorter
                    // than the selection.
                    if (!StringUtils.isBlank(personId)) {
                        cObj = new JSONObject();
                        cObj.put("personId", personId);
                        cObj.put("personName", personName);
                        cObj.put("avatarUrl", personAvatar);
                        pArray.put(cObj);
                    }
                }
                cObj = new JSONObject();
                cObj.put("persons", pArray);
                response.success(cObj);
            }
        } catch (Exception ex) {
            String msg = ex.getMessage();
            Logger.error("WebActivity", "toJumpSelectPerson:" + msg);
        }
    }

}
