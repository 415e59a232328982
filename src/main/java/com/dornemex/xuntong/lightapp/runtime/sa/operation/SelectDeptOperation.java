/*
 * Lets a light app pick departments and returns the picked ones as JSON. execute turns the
 * optional selectedOrgs array into preselected OrgInfo objects and an id list. It packs them,
 * together with the isMulti, isAllowEmpty and type options, into a Bundle and starts
 * DepartmentSelectActivity with the SELECT_DEPT request code. The picker result reaches
 * onActivityResult, which hands SELECT_DEPT results to handleDeptResult to build the reply.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.yhej.yzj.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import kd.ActivityResultListener;
import db.ActivityIntentTools;
import db.ResourceUtils;

public class SelectDeptOperation extends BaseJsOperation implements ActivityResultListener {
    public SelectDeptOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest bridgeRequest, JsResponse response) throws Exception {
        JSONObject params = bridgeRequest.getParams();
        // The response is marked async before the null check. The null case sends its failure at
        // once, while the normal reply waits for the picker result.
        response.setAsync(true);
        if (params == null) {
            response.setSuccess(false);
            response.setErrorMsg(ResourceUtils.getString(R.string.js_bridge_2));
            response.send();
            return;
        }

        JSONArray jArray = null;
        // A missing or non-array selectedOrgs throws here. The exception is printed and jArray
        // stays null, so the picker opens with nothing preselected.
        try {
            jArray = params.getJSONArray("selectedOrgs");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<String> aList = new ArrayList<String>();
        ArrayList<OrgInfo> orgInfos = new ArrayList<>();
        if (jArray != null) {
            // One try wraps the whole loop, so a bad entry stops parsing and only the entries
            // before it are passed on. Each orgId goes both into an OrgInfo and into the id list
            // sent as the whitelist extra.
            try {
                for (int j = 0; j < jArray.length(); j++) {
                    JSONObject nameObj = jArray.getJSONObject(j);
                    OrgInfo orgInfo = new OrgInfo();
                    orgInfo.setId(NetResponse.getString(nameObj, "orgId"));
                    orgInfo.setName(NetResponse.getString(nameObj, "orgName"));
                    orgInfos.add(orgInfo);
                    aList.add(NetResponse.getString(nameObj, "orgId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean isMulti = params.optBoolean("isMulti");
        boolean isAllowEmpty = params.optBoolean("isAllowEmpty", false);
        // isMulti and isAllowEmpty default to false, and type defaults to 0, when absent.
        int type = params.optInt("type", 0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_multiple_choice", isMulti);
        bundle.putBoolean("intent_is_from_selectorgs_bridge", true);
        bundle.putSerializable("INTENT_SELECT_ORGINFOS", orgInfos);
        bundle.putSerializable("extra_whitelist_lightapp", aList);
        bundle.putInt("intent_req_dept_types", type);
        bundle.putBoolean("intent_is_allow_empty", isAllowEmpty);
        ActivityIntentTools.startActivityForResultWithExtras(activity, DepartmentSelectActivity.class, bundle, RequestCodes.SELECT_DEPT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.SELECT_DEPT) {
            handleDeptResult(resultCode, data);
        }
        // Returns false for every request code, including SELECT_DEPT after it has been handled.
        return false;
    }

    private void handleDeptResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK is answered as a user cancel.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<OrgInfo> mSelectOrgInfos = (ArrayList<OrgInfo>) data.getSerializableExtra("intent_select_dept_list");
            JSONObject jObj = null;
            JSONArray orgInfosArray = null;

            if (mSelectOrgInfos != null // 有底层返回了数据
                    && !mSelectOrgInfos.isEmpty() // 选择机构不为空
            ) {
                jObj = new JSONObject();
                orgInfosArray = new JSONArray();
                // orgPerson is declared outside the loop and reset for each org. An org whose
                // personCount is null reports "".
                String orgId, orgName, orgPerson = "";
                for (OrgInfo orgInfo : mSelectOrgInfos) {
                    try {
                        orgId = orgInfo.getId();
                        orgPerson = "";
                        if (orgInfo.personCount != null) {
                            orgPerson = orgInfo.personCount;
                        }
                        orgName = orgInfo.name;

                        JSONObject orgInfoObj = new JSONObject();
                        orgInfoObj.put("orgId", orgId);
                        orgInfoObj.put("personCount", orgPerson);
                        orgInfoObj.put("orgName", orgName);

                        orgInfosArray.put(orgInfoObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Both are non-null only when the picker returned at least one org; a null or empty
            // list still succeeds, with {"orgs":[]}. For one org with id a, name Sales and a null
            // personCount, the reply is
            // {"orgs":[{"orgId":"a","personCount":"","orgName":"Sales"}]}.
            if (orgInfosArray != null && jObj != null) {
                try {
                    jObj.put("orgs", orgInfosArray);
                    response.success(jObj);
                } catch (JSONException e) {
                    response.fail(e.getMessage());
                }
            } else {
                try {
                    jObj = new JSONObject();
                    jObj.put("orgs", new JSONArray());
                    response.success(jObj);
                } catch (JSONException e) {
                    response.fail(e.getMessage());
                }
            }
        } else {
            response.fail(ResourceUtils.getString(R.string.user_cancel));
        }
    }

}
