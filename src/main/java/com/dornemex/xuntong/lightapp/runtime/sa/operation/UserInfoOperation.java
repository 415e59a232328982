/*
 * Answers a JS bridge request with the current user's profile, read from the Me singleton and
 * UserPrefs, as one JSON object sent as success. Most keys are written only when their source
 * string is non-empty, so the page should treat a missing key as unknown.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;

public class UserInfoOperation extends BaseJsOperation{
    public UserInfoOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        response.setSuccess(true);
        response.setHandled(true);

        JSONObject result = new JSONObject();
        // org.json's put removes the key when the value is null, and putOpt skips null values, so
        // email and jobNo can also be absent.
        result.put("email", Me.get().email);
        result.putOpt("jobNo", Me.get().jobNo);
        
        // These checks call length() directly, so each of these Me fields must be non-null when
        // this runs.
        if (Me.get().open_eid.length() > 0) {
            result.put("eid", Me.get().open_eid);
        }

        if (Me.get().open_bizId.length() > 0) {
            result.put("bizId", Me.get().open_bizId);
        }

        if (Me.get().name.length() > 0) {
            result.put("name", Me.get().name);
        }

        if (Me.get().open_photoUrl.length() > 0) {
            result.put("photoUrl", Me.get().open_photoUrl);
        }

        if (Me.get().open_gender.length() > 0) {
            result.put("gender", Me.get().open_gender);
        }

        if (Me.get().oId.length() > 0) {
            result.put("openId", Me.get().oId);
        }

        if (!TextUtils.isEmpty(UserPrefs.getNetworkId())) {
            result.put("wbnetworkid", UserPrefs.getNetworkId());
        }

        if (!TextUtils.isEmpty(UserPrefs.getWbUserId())) {
            result.put("wbuserid", UserPrefs.getWbUserId());
        }

        if (!TextUtils.isEmpty(Me.get().getCurrentCompanyName())) {
            result.put("companyName", Me.get().getCurrentCompanyName());
        }
        
        String pattern = Me.get().erpId;
        // The erp keys are sent only when erpId is non-empty and not the string "100". erpName,
        // erpRoleId and erpRoleName are each added only if non-empty, and never without erpId.
        if(!TextUtils.isEmpty(pattern) && !"100".equals(pattern)) {
            result.put("erpId", pattern);
            if(!TextUtils.isEmpty(Me.get().erpName)) {
                result.put("erpName", Me.get().erpName);
            }
            if(!TextUtils.isEmpty(Me.get().erpRoleId)) {
                result.put("erpRoleId", Me.get().erpRoleId);
            }
            if(!TextUtils.isEmpty(Me.get().erpRoleName)) {
                result.put("erpRoleName", Me.get().erpRoleName);
            }
        }

        response.sendSuccess(result);
    }
}
