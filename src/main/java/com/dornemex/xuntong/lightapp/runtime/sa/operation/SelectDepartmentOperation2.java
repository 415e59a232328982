/*
 * Lets the page pick one or more departments through DepartmentSelectActivity and returns them as
 * a "persons" array. execute turns isMulti and the optional blacklist and whitelist id arrays into
 * extras, then starts the screen with RequestCodes.DEPARTMENT_SELECT. onActivityResult sends that
 * code to handleResult, which builds the reply from the returned extras. Entries come from a
 * department list, or else a single id and name, plus any names in the returned whitelist extra.
 * The reply is a user_cancel fail when the result is not OK or when neither a list nor an id came
 * back.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.yhej.yzj.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kd.ActivityResultListener;
import db.ActivityIntentTools;
import db.ResourceUtils;
import db.StringUtils;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * 选择部门
 * @see DepartmentSelectActivity
 */
public class SelectDepartmentOperation2 extends BaseJsOperation implements ActivityResultListener {

    public SelectDepartmentOperation2(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject data = request.getData();
        if (data == null) {
            response.setResult(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            // Sets result and message and returns before setAsync.
            return;
        }
        response.setAsync(true);

        // A missing isMulti reads as false, which gives a single-choice screen.
        boolean isMulti = data.optBoolean("isMulti");

        ArrayList<String> blacklist = null;
        // An absent or non-array value leaves the list null, and empty ids are skipped; for
        // example, ["", "d1"] yields ["d1"].
        JSONArray blackArray = data.optJSONArray("blacklist");
        if (blackArray != null) {
            blacklist = new ArrayList<>();
            for (int i = 0; i < blackArray.length(); i++) {
                String id = blackArray.optString(i);
                if (!StringUtils.isEmpty(id)) {
                    blacklist.add(id);
                }
            }
        }

        ArrayList<String> whitelist = null;
        JSONArray whiteArray = data.optJSONArray("whitelist");
        if (whiteArray != null) {
            whitelist = new ArrayList<>();
            for (int i = 0; i < whiteArray.length(); i++) {
                String id = whiteArray.optString(i);
                if (!StringUtils.isEmpty(id)) {
                    whitelist.add(id);
                }
            }
        }

        Bundle args = new Bundle();
        args.putBoolean("is_multiple_choice", isMulti);
        // Each list is added only when it is non-empty, so an array of only empty ids passes no
        // extra at all.
        if (blacklist != null && !blacklist.isEmpty()) {
            args.putStringArrayList("extra_blacklist_lightapp", blacklist);
        }
        if (whitelist != null && !whitelist.isEmpty()) {
            args.putStringArrayList("extra_whitelist_lightapp", whitelist);
        }

        // This request code must match the check in onActivityResult.
        ActivityIntentTools.startActivityForResultWithExtras(activity, DepartmentSelectActivity.class, args, RequestCodes.DEPARTMENT_SELECT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.DEPARTMENT_SELECT) {
            try {
                // A JSON error while building the reply becomes a fail carrying the exception
                // message.
                handleResult(resultCode, data);
            } catch (JSONException e) {
                response.fail(e.getMessage());
                response.finish();
            }
        }
        return false;
    }

    private void handleResult(int resultCode, Intent data) throws JSONException {
        if (resultCode == Activity.RESULT_OK) {
            // Unchecked casts; either list is null when its extra is missing, and the checks below
            // handle that.
            ArrayList<OrgInfo> names = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
            ArrayList<String> userNameList = (ArrayList<String>) data.getSerializableExtra("extra_whitelist_lightapp");
            String id = data.getStringExtra("department_id");
            String name = data.getStringExtra("department_name");
            // dataObj is created only in the list branch or the single-id branch, and below it
            // decides between data and cancel.
            JSONArray orgArray = null;
            JSONObject dataObj = null;
            // A non-empty department list takes precedence; in that case the single id and name
            // extras are ignored.
            if (names != null && !names.isEmpty()) {
                dataObj = new JSONObject();
                orgArray = new JSONArray();
                for (OrgInfo org : names) {
                    // Departments with empty ids are skipped. If all are skipped, persons can end
                    // up empty while the reply still succeeds.
                    if (!StringUtils.isEmpty(org.id)) {
                        JSONObject obj = new JSONObject();
                        obj.put("orgId", org.id);
                        obj.put("name", org.name);
                        orgArray.put(obj);
                    }
                }
            } else if (!StringUtils.isEmpty(id)) {
                dataObj = new JSONObject();
                JSONObject obj = new JSONObject();
                obj.put("orgId", id);
                obj.put("name", name);
                orgArray = new JSONArray();
                orgArray.put(obj);
            }
            // Whitelist names are appended after the departments as objects holding only orgId,
            // with no name. On their own they do not make dataObj, so they cannot produce a data
            // reply.
            if (userNameList != null && !userNameList.isEmpty()) {
                if (orgArray == null) {
                    orgArray = new JSONArray();
                }
                for (String userName : userNameList) {
                    if (!StringUtils.isEmpty(userName)) {
                        JSONObject obj = new JSONObject();
                        obj.put("orgId", userName);
                        orgArray.put(obj);
                    }
                }
            }
            // Data is sent only when a department list or id came back. Otherwise the reply is
            // reported as a user cancel.
            if (orgArray != null && dataObj != null) {
                dataObj.put("persons", orgArray);
                response.setData(dataObj);
                response.setResult(true);
                response.finish();
            } else {
                response.fail(ResourceUtils.getString(R.string.user_cancel));
                response.finish();
            }
        } else {
            // Any non-OK result code, not only a cancel, replies with the user_cancel fail.
            response.fail(ResourceUtils.getString(R.string.user_cancel));
            response.finish();
        }
    }
}
