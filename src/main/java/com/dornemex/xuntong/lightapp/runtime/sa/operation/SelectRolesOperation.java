/*
 * Lets a web page pick roles in RoleGroupsMainActivity. execute converts the selected and ignore
 * arrays into RoleInfo white and black lists. It passes them with the multi-select flag and
 * appIds, then starts the picker for REQUEST_SELECT_ROLES. handleActivityResult sends that request
 * code to onSelectResult. That method turns the returned RoleInfo list into a roles array of
 * roleId, roleName and numeric personCount. Any result other than RESULT_OK gets the cancel
 * message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.yhej.yzj.R;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import db.ResourceUtils;
import result.ActivityResultListener;

public class SelectRolesOperation extends BaseOperation2 implements
        ActivityResultListener {

    public SelectRolesOperation(Activity activity) {
        super(activity);
    }

    @SuppressWarnings("unchecked")
    private void onSelectResult(int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // The extra is cast unchecked; if it is absent the list is null and the reply
                // below carries an empty roles array.
                ArrayList<RoleInfo> roleInfos = (ArrayList<RoleInfo>) data
                        .getSerializableExtra("intent_selected_back");

                JSONArray roles = new JSONArray();
                JSONObject answer = new JSONObject();
                // A null or empty list still answers success, with a roles array that has no
                // entries.
                if (roleInfos != null && !roleInfos.isEmpty()) {
                    answer = new JSONObject();
                    roles = new JSONArray();
                    for (RoleInfo roleInfo : roleInfos) {
                        try {
                            String id = roleInfo.getId();
                            String rolename = roleInfo.getRolename();
                            String personCount = roleInfo.getPersonCount();
                            JSONObject jsonRole = new JSONObject();
                            jsonRole.put("roleId", id);
                            jsonRole.put("roleName", rolename);
                            // personCount arrives as a string: empty becomes 0, and otherwise it
                            // is parsed, so "12" becomes 12.
                            if(TextUtils.isEmpty(personCount)) {
                                jsonRole.put("personCount", 0);
                            } else {
                                jsonRole.put("personCount", Integer.parseInt(personCount));
                            }
                            roles.put(jsonRole);
                        } catch (JSONException e) {
                            // Only JSON errors are caught here; a role whose put fails is left out
                            // and the loop goes on.
                            e.printStackTrace();
                        }
                    }
                }
                if(roles != null && answer != null) {
                    try {
                        answer.put("roles", roles);
                        response.success(answer);
                    } catch (JSONException e) {
                        response.error(e.getMessage());
                    }
                }
                break;
            default: // 其他现象 返回cancel
                // Every result other than RESULT_OK, including a cancel, replies with the
                // user_cancel message.
                response.error(ResourceUtils.getString(R.string.user_cancel));
                break;
        }
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response)
            throws Exception {
        JSONObject params = request.getParams();
        response.setAsync(true);
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.send();
            return;
        }
        JSONArray selectedArray = null;
        JSONArray ignoreArray = null;
        try {
            // selected is optional through optJSONArray. getJSONArray throws when ignore is
            // missing or not an array. The catch then leaves ignoreArray null while keeping
            // selectedArray, so an absent ignore simply means no black list.
            selectedArray = params.optJSONArray("selected");
            ignoreArray = params.getJSONArray("ignore");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<RoleInfo> whiteList = null;
        ArrayList<RoleInfo> blackList = null;
        try {
            // Each selected entry becomes a RoleInfo whose personCount is turned back into a
            // string, so 3 becomes "3" and an absent count becomes "0". A non-object entry yields
            // null, and the exception it causes is caught below. That stops the rest of the list
            // but keeps the entries already added.
            if (selectedArray != null && selectedArray.length() > 0) {
                JSONObject jsonObject = null;
                whiteList = new ArrayList<RoleInfo>();
                for (int i = 0; i < selectedArray.length(); i++) {
                    jsonObject = selectedArray.optJSONObject(i);
                    RoleInfo roleInfo = new RoleInfo();
                    roleInfo.setId(jsonObject.optString("roleId"));
                    roleInfo.setRolename(jsonObject.optString("roleName"));
                    roleInfo.setPersonCount(jsonObject.optInt("personCount", 0) + "");
                    whiteList.add(roleInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The black list follows the same conversion and the same stop-on-bad-entry behaviour
            // as the white list.
            if (ignoreArray != null && ignoreArray.length() > 0) {
                blackList = new ArrayList<RoleInfo>();
                JSONObject jsonObject = null;
                for (int i = 0; i < ignoreArray.length(); i++) {
                    jsonObject = ignoreArray.optJSONObject(i);
                    RoleInfo roleInfo = new RoleInfo();
                    roleInfo.setId(jsonObject.optString("roleId"));
                    roleInfo.setRolename(jsonObject.optString("roleName"));
                    roleInfo.setPersonCount(jsonObject.optInt("personCount", 0) + "");
                    blackList.add(roleInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isMulti defaults to false and appIds defaults to "SYS".
        boolean isMulti = params.optBoolean("isMulti");
        String appIds = params.optString("appIds", "SYS");
        Intent intent = new Intent();
        // When an array is absent or empty, the extra is still put, with a null list.
        intent.putExtra("intent_white_list", whiteList);
        intent.putExtra("intent_black_list", blackList);
        intent.putExtra("intent_ismulti", isMulti);
        intent.putExtra("intent_req_appids", appIds);
        intent.setClass(activity, RoleGroupsMainActivity.class);
        // No reply is sent here; the response goes out only from onSelectResult when this request
        // code comes back.
        activity
                .startActivityForResult(intent, RequestCodes.REQUEST_SELECT_ROLES);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode,
            Intent data) {

        if (requestCode == RequestCodes.REQUEST_SELECT_ROLES) {
            onSelectResult(resultCode, data);
        }
        // Returns false in every case, including after handling the role request.
        return false;
    }
}
