/*
 * Lets a JS caller pick people through role groups and returns their ids, names, eids and avatars.
 * execute turns the ignore and selected id arrays into lists, reads the picking options and starts
 * PersonContactRolesActivity or RoleGroupsMainActivity for a result, chosen by showSelectedRoles.
 * onActivityResult passes results carrying the role request code to handleRoleResult.
 * handleRoleResult reads the picked people from PersonSelectionHolder, clears it and sends them to
 * JS.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.contact.role.activitys.PersonContactRolesActivity;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;

import logging.Logger;
import db.PersonSelectionHolder;
import db.ResourceUtils;
import db.StringUtils;
import app.session.ServerEndpoints;
import kd.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectRolePersonsOperation extends BaseJsOperation implements ActivityResultListener {

    public SelectRolePersonsOperation(Activity activity, Object... args) {
        super(activity, args);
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

        // An absent or empty array leaves the list null, and that null goes into the intent extra.
        // Example: ["a","b"] becomes [a, b].
        JSONArray ignoreArray = params.optJSONArray("ignore");
        List<String> ignoreList = null;
        if (ignoreArray != null && ignoreArray.length() > 0) {
            ignoreList = new ArrayList<>();
            for (int i = 0; i < ignoreArray.length(); i++) {
                ignoreList.add(ignoreArray.optString(i).toString());
            }
        }

        JSONArray selectArray = params.optJSONArray("selected");
        List<String> selectedList = null;
        if (selectArray != null && selectArray.length() > 0) {
            selectedList = new ArrayList<>();
            for (int i = 0; i < selectArray.length(); i++) {
                selectedList.add(selectArray.optString(i).toString());
            }
        }

        // isMulti and isShowMe default to false, maxSelect to 0 and minSelect to -1. appIds,
        // buttonTitle and selectedRoleIds default to an empty string.
        boolean isMulti = params.optBoolean("isMulti");
        String appIds = params.optString("appIds");
        boolean isShowMe = params.optBoolean("isShowMe");
        String buttontext = params.optString("buttonTitle");//底部按钮文字
        int minSelect = params.optInt("minSelect", -1);
        int maxSelect = params.optInt("maxSelect");
        // The new style also carries the selected role ids. The other screen instead gets appIds
        // and flags marking the call as coming from the JS bridge.
        boolean useNewStyle = params.optBoolean("showSelectedRoles", false);
        String selectedRoleIds = params.optString("selectedRoleIds");//已选中的角色组id

        Intent intent = new Intent();
        if (useNewStyle) {
            intent.putExtra("intent_is_from_select_persons_in_role_js", true);
            intent.putExtra("intent_selected_role_ids", selectedRoleIds);
            intent.setClass(activity, PersonContactRolesActivity.class);
            intent.putExtra("intent_is_showme", isShowMe);
            intent.putExtra("is_multiple_choice", isMulti);
            intent.putExtra("intent_from_mini_selected", minSelect);
            intent.putExtra("intent_from_ignores_person_ids", (ArrayList<String>) ignoreList);
            intent.putExtra("intent_from_selected_person_ids", (ArrayList<String>) selectedList);
            intent.putExtra("intent_maxselect_person_count", maxSelect);
            intent.putExtra("intent_personcontact_bottom_text", buttontext);
        } else {
            intent.setClass(activity, RoleGroupsMainActivity.class);
            intent.putExtra("intent_is_showme", isShowMe);
            intent.putExtra("is_multiple_choice", isMulti);
            intent.putExtra("intent_from_personcontact_selected", true);
            intent.putExtra("intent_req_appids", appIds);
            intent.putExtra("intent_maxselect_person_count", maxSelect);
            intent.putExtra("intent_personcontact_bottom_text", buttontext);
            intent.putExtra("intent_from_ignores_person_ids", (ArrayList<String>) ignoreList);
            intent.putExtra("intent_from_selected_person_ids", (ArrayList<String>) selectedList);
            intent.putExtra("intent_from_js_bridge", true);
            intent.putExtra("intent_from_mini_selected", minSelect);
        }

        activity.startActivityForResult(intent, RequestCodes.ROLE_PERSON_REQUEST);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored and leave the response open.
        if (requestCode == RequestCodes.ROLE_PERSON_REQUEST) {
            handleRoleResult(resultCode, data, true);
        }
        return false;
    }

    /**
     * 选择人 结果处理
     */
    private void handleRoleResult(int resultCode, Intent data, boolean JS_TYPE) {
        // On OK the selection is read and cleared from the shared holder, and a null selection
        // fails with an empty message. Any other result code fails with the user-cancel text.
        if (resultCode == activity.RESULT_OK) {
            List<PersonDetail> selected = (List<PersonDetail>) PersonSelectionHolder.getInstance().getSelected();
            PersonSelectionHolder.getInstance().setSelected(null);
            if (selected != null && selected.size() >= 0) {
                sendPersonsToJs(selected);
            } else {
                response.fail("");
            }
        } else {
            response.fail(ResourceUtils.getString(R.string.user_cancel));
        }
    }

    /**
     * Skips people with a blank oid, and gives a missing photo the default URL from
     * ServerEndpoints.getPhotoUrl(null). Success is reported even when the persons array ends up
     * empty. A JSON error is only logged, and nothing is sent.
     */
    private void sendPersonsToJs(List<PersonDetail> persons) {
        JSONArray retArray = new JSONArray();
        try {
            for (PersonDetail person : persons) {
                String openId = person.oid;
                String name = person.name;
                String avatarUrl = person.photoUrl;
                String eid = person.eid;

                if (!StringUtils.isBlank(openId)) {
                    JSONObject retObj = new JSONObject();
                    retObj.put("openId", openId);
                    retObj.put("name", name);
                    retObj.put("eid", eid);
                    if (StringUtils.isEmpty(avatarUrl)) {
                        avatarUrl = ServerEndpoints.getPhotoUrl(null);
                    }
                    retObj.put("avatarUrl", avatarUrl);
                    retArray.put(retObj);
                }
            }

            if (retArray.length() >= 0) {
                JSONObject retJson = new JSONObject();
                retJson.put("persons", retArray);
                response.succeed(retJson);
            } else {
                response.fail("");
            }
        } catch (Exception e) {
            Logger.error("WebActivity", "toJumpSelectPersonInRoles:" + e.getMessage());
        }
    }
}
