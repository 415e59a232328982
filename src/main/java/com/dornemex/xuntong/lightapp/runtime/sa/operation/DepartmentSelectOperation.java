/*
 * Lets a web page open the department picker and returns the chosen department ids. execute checks
 * the params, marks the response async and starts the picker with a multi-choice flag under a
 * request code. handleActivityResult matches that code, and handleDepartmentResult turns the
 * returned extras into an "orgids" array. That array is sent through the operation's response
 * field, so the answer comes only after the picker returns.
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

import db.ActivityIntentTools;
import db.ResourceUtils;
import db.StringUtils;
import kd.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * Select Department.
 */
public class DepartmentSelectOperation extends BaseJsOperation implements ActivityResultListener {  


    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        // Null params fail with a generic message and return before setAsync, unlike the picker
        // path.
        JSONObject object = request.getParams();
        if (object == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        // Async is set before the picker starts because the result arrives later, in
        // handleDepartmentResult, which calls send itself.
        response.setAsync(true);

        // optBoolean yields false when "isMulti" is missing or not a boolean, so single choice is
        // the default.
        boolean isMulti = object.optBoolean("isMulti");

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_multiple_choice", isMulti);

        ActivityIntentTools.startActivityForResultWithExtras(activity,
                DepartmentSelectActivity.class,
                bundle,
                RequestCodes.REQUEST_DEPARTMENT_SELECT);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the department request code are handled, and false is returned in both
        // branches.
        if (requestCode == RequestCodes.REQUEST_DEPARTMENT_SELECT) {
            handleDepartmentResult(resultCode, data);

            return false;
        }

        return false;
    }

    public DepartmentSelectOperation(Activity activity) {
        super(activity);
    }


    /**
     * 处理部门选择的返回
     */
    private void handleDepartmentResult(int resultCode, Intent data) {
        // Ids are taken in priority order: the serialized OrgInfo list first, then the single
        // "department_id" extra. For example, a list of three entries where one id is blank gives
        // two ids, and an absent list with department_id "d1" gives ["d1"].
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<OrgInfo> orgInfoList = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
            String orgId = data.getStringExtra("department_id");
            data.getStringExtra("department_name");
            JSONObject jsonObj = null;
            JSONArray orgids = null;

            // A non-empty list wins even when all its ids are blank; orgids then stays empty and
            // department_id is not consulted.
            if (orgInfoList != null && !orgInfoList.isEmpty()) {
                jsonObj = new JSONObject();
                orgids = new JSONArray();

                for (OrgInfo orgInfo : orgInfoList) {
                    if (!StringUtils.isBlank(orgInfo.id)) {
                        orgids.put(orgInfo.id);
                    }
                }
            } else if (!StringUtils.isBlank(orgId)) {
                jsonObj = new JSONObject();
                orgids = new JSONArray();
                orgids.put(orgId);
            } else {
                jsonObj = new JSONObject();
                orgids = new JSONArray();
            }

            // When the list is empty and department_id is blank, an empty array is sent.
            if (null != orgids && null != jsonObj) {
                try {
                    jsonObj.put("orgids", orgids);

                    response.setData(jsonObj);
                    response.setSuccess(true);
                    response.send();
                } catch (JSONException e) {
                    // A JSON failure is reported as an error message instead of success data.
                    response.setErrorMessage(e.getMessage());
                    response.send();
                }
            }
        } else {
            // Any result other than RESULT_OK, including a cancel, is answered with the
            // user-cancel message.
            response.setErrorMessage(ResourceUtils.getString(R.string.user_cancel));
            response.send();
        }
    }
}
