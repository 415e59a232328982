/*
 * Lets a page pick business units in the department selector and returns the chosen ones. execute
 * turns the page's "selectBusinessUnits" array into OrgInfo objects and an id list. It puts these,
 * with the multi-choice flag, into the launch bundle and starts DepartmentSelectActivity with
 * REQUEST_SELECT_DEPT. onActivityResult sends that code's result to onDeptResult, which resolves
 * with an "orgs" array, or errors if the user backs out.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.yhej.yzj.R;
import db.ActivityIntentTools;
import db.ResourceUtils;
import result.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectOrgOperation extends BaseOperation2 implements ActivityResultListener {
    public SelectOrgOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        // A null params object sets the failure and message, then returns before the response is
        // made async.
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        response.setAsync(true);
        JSONArray jsonOrgs = null;
        try {
            // getJSONArray throws when the key is missing or is not an array. The exception is
            // caught and jsonOrgs stays null, so the selector opens with nothing preselected.
            jsonOrgs = params.getJSONArray("selectBusinessUnits");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<String> idList = new ArrayList<>();
        List<OrgInfo> orgInfos = new ArrayList<>();
        // Each entry gives one OrgInfo with orgId and orgName, plus one id in idList, in the same
        // order. A failing entry ends the loop but keeps the entries read before it.
        if (jsonOrgs != null) {
            try {
                for (int i = 0; i < jsonOrgs.length(); i++) {
                    JSONObject jsonOrg = jsonOrgs.getJSONObject(i);
                    OrgInfo orgInfo = new OrgInfo();
                    orgInfo.setId(NetResponse.getString(jsonOrg, "orgId"));
                    orgInfo.setName(NetResponse.getString(jsonOrg, "orgName"));
                    orgInfos.add(orgInfo);
                    idList.add(NetResponse.getString(jsonOrg, "orgId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // optBoolean gives false when "isMulti" is missing, so single choice is the default.
        boolean isMulti = params.optBoolean("isMulti");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_multiple_choice", isMulti);
        bundle.putBoolean("intent_is_from_selectorgs_bridge", true);
        // The casts hold because both lists were created as ArrayList, which is Serializable for
        // the Bundle.
        bundle.putSerializable("INTENT_SELECT_ORGINFOS", (ArrayList<OrgInfo>) orgInfos);
        bundle.putSerializable("extra_whitelist_lightapp", (ArrayList<String>) idList);
        bundle.putSerializable("intent_is_from_business_unit", true);
        bundle.putInt("intent_req_dept_types", 1);

        ActivityIntentTools.startActivityForResultWithExtras(activity, DepartmentSelectActivity.class, bundle, RequestCodes.REQUEST_SELECT_DEPT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.REQUEST_SELECT_DEPT) {
            onDeptResult(resultCode, data);
        }
        // Returns false for every request code, the handled one included.
        return false;
    }

    private void onDeptResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A null or empty selection still resolves, with an empty "orgs" array.
            List<OrgInfo> orgInfos = (ArrayList<OrgInfo>) data.getSerializableExtra("intent_select_dept_list");
            JSONArray orgArr = new JSONArray();
            JSONObject dataObj = new JSONObject();
            if (orgInfos != null && !orgInfos.isEmpty()) {
                for (OrgInfo orgInfo : orgInfos) {
                    try {
                        String orgId = orgInfo.getId();
                        // A null personCount is sent as an empty string. A JSONException for one
                        // org skips only that org.
                        String personCount = "";
                        if (orgInfo.personCount != null) {
                            personCount = orgInfo.personCount;
                        }
                        String orgName = orgInfo.name;
                        JSONObject obj = new JSONObject();
                        obj.put("orgId", orgId);
                        obj.put("personCount", personCount);
                        // org.json drops a key whose value is null, so an org without a name has
                        // no "orgName" entry.
                        obj.put("orgName", orgName);
                        orgArr.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (orgArr != null && dataObj != null) {
                try {
                    dataObj.put("orgs", orgArr);
                    response.resolve(dataObj);
                } catch (JSONException e) {
                    response.error(e.getMessage());
                }
            }
        } else {
            // Any non-OK result, a cancel included, errors with the user_cancel string.
            response.error(ResourceUtils.getString(R.string.user_cancel));
        }
    }
}
