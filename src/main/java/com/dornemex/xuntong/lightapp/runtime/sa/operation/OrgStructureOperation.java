/*
 * Opens the organization-structure screen in edit mode, but only for administrators. Non-admin
 * users get a failed response with code 13501 and a no-permission message instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import bridge.BridgeRequest;
import pc.JsResponse;

import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;
import com.galvonex.contact.navorg.OrganStructureActivity;

import db.ResourceUtils;

public class OrgStructureOperation extends BaseJsOperation {

    public OrgStructureOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse jsResponse) throws Exception {
        jsResponse.setAsync(true);
        // The permission check uses the cached current-user model from Me.get(), so no network
        // request is made to decide access.
        if (Me.get().isAdmin()) {
            Intent intent = new Intent();
            // The "intent_is_editModel" extra asks OrganStructureActivity to open in edit mode
            // rather than plain browsing.
            intent.putExtra("intent_is_editModel", true);
            intent.setClass(activity, OrganStructureActivity.class);
            activity.startActivity(intent);
        } else {
            jsResponse.setSuccess(false);
            jsResponse.setCode(13501);
            jsResponse.setMessage(ResourceUtils.getString(R.string.without_admin_permission));
            jsResponse.finish();
        }
    }
}
