package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

import db.BackgroundTasks;

/**
 * JS "cloudoffice.clearCardNotify": clears the notice of card id on the workbench (a "card_notify" workbench update).
 */
public class ClearCardNotifyOperation extends BaseOperation<IProguard> {

    @Override
    protected void handleData(IProguard data) {
        try {
            JSONObject params = jsonData == null ? new JSONObject() : new JSONObject(jsonData);
            JSONObject update = new JSONObject().put("name", "card_notify").put("id", params.optString("id"))
                    .put("ext", params.put("show", false));
            BackgroundTasks.getInstance().post(new CloudWorkUpdateEvent(update));
            succeed(null);
        } catch (JSONException e) {
            failWithMessage(e.getMessage());
        }
    }
}
