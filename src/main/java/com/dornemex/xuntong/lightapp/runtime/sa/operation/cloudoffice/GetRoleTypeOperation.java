package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS "cloudoffice.getRoleType": the user's role in the company, "admin" or "member".
 */
public class GetRoleTypeOperation extends BaseOperation<IProguard> {

    @Override
    protected void handleData(IProguard data) {
        try {
            succeed(new JSONObject().put("roleType", Me.get().isAdmin() ? "admin" : "member"));
        } catch (JSONException e) {
            failWithMessage(e.getMessage());
        }
    }
}
