package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

import db.BackgroundTasks;

/**
 * JS "cloudoffice.checkWorkbenchUpdate": the workbench updates the part "name" names (e.g.
 * "myapp" reloads its apps), as a cloudwork push command would make it.
 */
public class CheckWorkbenchUpdateOperation extends BaseOperation<IProguard> {

    @Override
    protected void handleData(IProguard data) {
        try {
            JSONObject update = jsonData == null ? new JSONObject() : new JSONObject(jsonData);
            BackgroundTasks.getInstance().post(new CloudWorkUpdateEvent(update));
            succeed(null);
        } catch (JSONException e) {
            failWithMessage(e.getMessage());
        }
    }
}
