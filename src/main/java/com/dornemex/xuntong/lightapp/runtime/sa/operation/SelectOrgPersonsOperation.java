/*
 * Lets a JS caller pick people from the organization structure and returns their ids, names,
 * avatars, status, job title, department and manager. execute reads the picking options, preloads
 * any already-selected ids into PersonSelectionHolder and starts OrganStructureActivity for a
 * result. onActivityResult reads the choice from the same holder, clears it and
 * SelectedOrgsManager, and sends the people as JSON. Because the holder is shared with the picking
 * screen, it is reset after each result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.dao.PersonDao;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsManager;

import logging.Logger;
import db.PersonSelectionHolder;
import db.ResourceUtils;
import db.StringUtils;
import app.session.ServerEndpoints;
import ij.ListUtils;
import kd.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectOrgPersonsOperation extends BaseJsOperation implements ActivityResultListener {

    /**
     * Skips people with a blank oid, and replaces a missing photo URL with the default from
     * ServerEndpoints.getPhotoUrl(null). If every person is skipped, a failure with null data is
     * finished instead of an empty list. An exception while building the JSON is only logged, and
     * nothing is sent from here.
     */
    private void sendSelectedPersons(List<PersonDetail> persons) {

        JSONArray retArray = new JSONArray();
        try {
            for (PersonDetail person : persons) {
                String openId = person.oid;
                String name = person.name;
                String avatarUrl = person.photoUrl;

                if (!StringUtils.isBlank(openId)) {
                    JSONObject retObj = new JSONObject();
                    retObj.put("openId", openId);
                    retObj.put("name", name);
                    if (StringUtils.isEmpty(avatarUrl)) {
                        avatarUrl = ServerEndpoints.getPhotoUrl(null);
                    }
                    retObj.put("avatarUrl", avatarUrl);
                    //添加状态，职位，部门，上级
                    retObj.put("status", person.status);
                    retObj.put("jobTitle", person.jobTitle);
                    retObj.put("department", person.department);
                    retObj.put("manager", person.manager);
                    retArray.put(retObj);
                }
            }

            if (retArray.length() > 0) {
                JSONObject retJson = new JSONObject();
                retJson.put("persons", retArray);
                response.succeed(retJson);
            } else {
                response.setSuccess(false);
                response.setData(null);
                response.finish();
            }
        } catch (Exception e) {
            Logger.error("WebActivity", "SelectConcernPersonsOperation:" + e.getMessage());
        }
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        // Returns before setAsync, leaving the failed response for dispatch to send.
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        response.setAsync(true);
        // isMulti defaults to true; orgId defaults to an empty string, and the hide flags and
        // isShowMe default to false.
        boolean isMulti = params.optBoolean("isMulti", true);
        String orgId = params.optString("orgId", "");
        //是否隐藏子部门
        boolean isOrgHideChildren = params.optBoolean("isOrgHideChildren", false);
        //是否隐藏根部门列表
        boolean isOrgHideParentList = params.optBoolean("isOrgHideParentList", false);
        //已选的人
        JSONArray selectedPersons = params.optJSONArray("selectedPerson");
        boolean isShowMe = params.optBoolean("isShowMe", false);

        // The ids are looked up through PersonDao, and only found people are preloaded. An empty
        // lookup leaves the holder as it was.
        if (selectedPersons != null) {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < selectedPersons.length(); i++) {
                ids.add(selectedPersons.getString(i));

            }

            LinkedList<PersonDetail> details = PersonDao.getInstance().queryByOids(ids);

            if (!ListUtils.isEmpty(details)) {
                PersonSelectionHolder.getInstance().setSelected(details);
            }
        }

        Intent intent = new Intent();
        intent.setClass(activity, OrganStructureActivity.class);
        intent.putExtra("is_multiple_choice", isMulti);
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("orgId", orgId);
        intent.putExtra("intent_is_selectmodel", true);//标记从选择组织人员界面过来
        intent.putExtra("intent_is_hide_children", isOrgHideChildren);
        intent.putExtra("intent_is_hide_parent_list", isOrgHideParentList);
        intent.putExtra("intent_is_showMe", isShowMe);
        intent.putExtra("intent_personcontact_bottom_text", ResourceUtils.getString(R.string.confirm));

        activity.startActivityForResult(intent, RequestCodes.ORG_PERSON_REQUEST);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the result code is checked. An OK result with nobody selected fails with an empty
        // message, and any other result fails with the user-cancel text.
        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> selected = (List<PersonDetail>) PersonSelectionHolder.getInstance().getSelected();
            // The holder and SelectedOrgsManager are reset before sending, so the next picker
            // starts empty.
            PersonSelectionHolder.getInstance().setSelected(null);
            SelectedOrgsManager.getInstance().clear();
            if (selected != null && selected.size() > 0) {
                sendSelectedPersons(selected);
            } else {
                response.fail("");
            }
        } else {
            response.fail(ResourceUtils.getString(R.string.user_cancel));
        }
        return false;
    }

    public SelectOrgPersonsOperation(Activity activity) {
        super(activity);
    }
}
