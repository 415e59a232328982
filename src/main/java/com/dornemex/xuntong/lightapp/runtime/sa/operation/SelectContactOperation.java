/*
 * Opens the contact selector for a page and answers with the chosen people's names and open ids.
 * execute marks the response async and starts the selector with REQUEST_SELECT_CONTACT.
 * onActivityResult passes that code's result to onContactResult, which either cancels or hands the
 * list to sendContacts to build the reply.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.contact.CloudHubContactActivity;
import db.ResourceUtils;
import db.StringUtils;
import logging.Logger;
import result.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectContactOperation extends BaseOperation2 implements ActivityResultListener {
    public SelectContactOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        response.setAsync(true);
        Intent intent = new Intent();
        intent.setClass(activity, CloudHubContactActivity.class);
        activity.startActivityForResult(intent, RequestCodes.REQUEST_SELECT_CONTACT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RequestCodes.REQUEST_SELECT_CONTACT) {
            onContactResult(resultCode, data);
        }
        // Returns false for every request code, the handled one included.
        return false;
    }

    private void onContactResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> list = (List<PersonDetail>) data.getSerializableExtra("select_cloudhub_contact_result");
            // A successful return with no list is cancelled with an empty message, while any
            // non-OK result is cancelled with the user_cancel string.
            if (list == null) {
                response.cancel("");
                response.send();
            } else {
                sendContacts(list);
            }
        } else {
            response.cancel(ResourceUtils.getString(R.string.user_cancel));
            response.send();
        }
    }


    /**
     * Keeps only persons with a non-empty oid and writes each one as name and openId, an empty
     * name becoming "". For example, persons (A, oid x) and (B, empty oid) give contacts
     * [{"name":"A","openId":"x"}]. If a JSON step throws, the error is only logged and nothing is
     * sent.
     */
    private void sendContacts(List<PersonDetail> selectedPersons) {
        if (selectedPersons == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            String name;
            String openID;
            for (PersonDetail person : selectedPersons) {
                name = person.name;
                openID = person.oid;
                if (StringUtils.isEmpty(openID)) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", StringUtils.isEmpty(name) ? "" : name);
                jsonObject.put("openId", StringUtils.isEmpty(openID) ? "" : openID);
                jsonArray.put(jsonObject);
            }
            JSONObject obj = new JSONObject();
            obj.put("contacts", jsonArray);
            response.setData(obj);
            response.setSuccess(true);
            response.send();
        } catch (Exception e) {
            Logger.error("ActivityJSBridgeImplForResult", "selectCloudhubContactResult:" + e.getMessage());
        }
    }
}
