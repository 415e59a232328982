/*
 * Opens the department picker for a web page and returns the chosen organizations. execute turns
 * "selectedOrgs" into preselected OrgInfo objects and an id list, parses "originalData" into the
 * list the picker shows, and starts DepartmentSelectActivity for a result. onActivityResult then
 * builds {"orgs": [...]} from either the multi-choice list or the single id and name. Without
 * "originalData" the picker is not opened and an error is sent instead.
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
import db.StringUtils;
import kd.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;
import util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDepartmentOperation extends BaseJsOperation implements ActivityResultListener {
    public SelectDepartmentOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject headerJO = request.getParams();
        if (headerJO == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        response.setAsync(true);
        boolean isMultiChoice = headerJO.optBoolean("isMulti");
        JSONArray originalJA = headerJO.optJSONArray("originalData");

        //已选组织
        ArrayList<OrgInfo> selectedData = new ArrayList<>();
        //已选组织id
        final ArrayList<String> orgIdList = new ArrayList<>();
        // Each entry must be a JSON object, because getJSONObject throws otherwise and the
        // exception leaves execute. Its orgId is used twice: for the OrgInfo and for the id list
        // passed as the picker's whitelist extra.
        JSONArray selectedOrgsJA = headerJO.optJSONArray("selectedOrgs");
        if (selectedOrgsJA != null) {
            for (int i = 0; i < selectedOrgsJA.length(); i++) {
                JSONObject orgsJO = selectedOrgsJA.getJSONObject(i);
                /* 选择组织信息 */
                OrgInfo orgInfo = new OrgInfo();
                orgInfo.setId(NetResponse.getString(orgsJO, "orgId"));
                orgInfo.setName(NetResponse.getString(orgsJO, "orgName"));
                selectedData.add(orgInfo);
                orgIdList.add(NetResponse.getString(orgsJO, "orgId"));
            }
        }

        //原始数据
        if (originalJA != null) {
            //原始数据
            ArrayList originDatas = (ArrayList) JsonUtils.parseList(originalJA.toString(), OrgInfo.class);

            // The bundle carries the choice mode, the page-supplied organization list, the
            // preselected OrgInfo list and their ids, and the picker answers under request code
            // SELECT_DEPARTMENT.
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_multiple_choice", isMultiChoice);
            bundle.putSerializable("DIYOrgData", originDatas);
            bundle.putSerializable("INTENT_SELECT_ORGINFOS", selectedData);
            bundle.putSerializable("extra_whitelist_lightapp", orgIdList);
            ActivityIntentTools.startActivityForResultWithExtras(activity, DepartmentSelectActivity.class, bundle, RequestCodes.SELECT_DEPARTMENT);
        } else {
            // No picker is started in this branch, so this error is the only reply.
            this.response.setError("原始数据为空！");
            this.response.send();
        }
    }

    /**
     * Prefers the multi-choice list, turning each entry with a non-blank id into {"orgId",
     * "name"}. Only when that list is null or empty does it use the single department_id and
     * department_name extras. If neither yields anything, "orgs" is an empty array, so an OK
     * result with nothing chosen still succeeds with {"orgs": []}. For a single-mode result with
     * id "d1" and name "Sales", the data is {"orgs":[{"orgId":"d1","name":"Sales"}]}.
     */
    private void handleSelectResult(int resultCode, Intent data) throws JSONException {
        if (resultCode == Activity.RESULT_OK) {
            //选择列表
            ArrayList<OrgInfo> resultList = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
            //选择单个部门Id
            String selectId = data.getStringExtra("department_id");
            //选择单个模式组织名
            String selectName = data.getStringExtra("department_name");
            JSONArray orgArray = null;
            JSONObject orgObject = null;
            if (resultList != null && !resultList.isEmpty()) {
                orgObject = new JSONObject();
                orgArray = new JSONArray();
                for (OrgInfo info : resultList) {
                    if (StringUtils.isBlank(info.id)) {
                        continue;
                    }
                    JSONObject tempJO = new JSONObject();
                    tempJO.put("orgId", info.id);
                    tempJO.put("name", info.name);
                    orgArray.put(tempJO);
                }
            } else if (!StringUtils.isBlank(selectId)) {
                orgObject = new JSONObject();
                JSONObject tempJO = new JSONObject();
                tempJO.put("orgId", selectId);
                tempJO.put("name", selectName);
                orgArray = new JSONArray();
                orgArray.put(tempJO);
            }
            if (orgArray == null) {
                orgObject = new JSONObject();
                orgArray = new JSONArray();
            }
            orgObject.put("orgs", orgArray);
            response.setData(orgObject);
            response.setSuccess(true);
            response.send();
        } else {
            // Any result code other than OK is reported as a user cancel.
            response.setError(ResourceUtils.getString(R.string.user_cancel));
            response.send();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the department request code is handled, and JSON errors while building the reply
        // are sent back as the error message; false is returned in every case.
        if (requestCode == RequestCodes.SELECT_DEPARTMENT) {
            try {
                handleSelectResult(resultCode, data);
            } catch (JSONException e) {
                response.setError(e.getMessage());
                response.send();
            }
        }
        return false;
    }
}
