package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

import db.BackgroundTasks;

/**
 * JS "cloudoffice.textShareClosed": the page's text share was closed; the workbench hears it as a
 * "text_share_closed" update.
 */
public class TextShareClosedOperation extends BaseOperation<IProguard> {

    @Override
    protected void handleData(IProguard data) {
        try {
            BackgroundTasks.getInstance().post(new CloudWorkUpdateEvent(new JSONObject().put("name", "text_share_closed")));
            succeed(null);
        } catch (JSONException e) {
            failWithMessage(e.getMessage());
        }
    }
}
