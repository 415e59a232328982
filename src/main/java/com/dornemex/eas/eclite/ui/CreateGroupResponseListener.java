/*
 * Receives the result of the group creation request. On failure or an empty body it closes the
 * share activity and shows a tip; otherwise it hands the JSON to a background task that parses and
 * caches the group.
 */
package com.dornemex.eas.eclite.ui;

import com.yhej.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import tips.TipUtils;

import org.json.JSONObject;

import executor.AsyncExecutors;

class CreateGroupResponseListener extends Response.ResponseCallback<JSONObject> {

    final CreateGroupCallback callback;

    CreateGroupResponseListener(CreateGroupCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onFail(NetworkException e) {
        if (!callback.activity.isFinishing()) {
            callback.activity.finish();
        }
        TipUtils.showTip(callback.activity.activity, callback.activity.getString(R.string.ext_533));
    }

    @Override
    protected void onSuccess(JSONObject object) {
        if (object == null) {
            if (!callback.activity.isFinishing()) {
                callback.activity.finish();
            }
            TipUtils.showTip(callback.activity.activity, callback.activity.getString(R.string.ext_533));
            return;
        }
        // Parsing and caching run on the shared executor; the result reaches the activity later
        // through runOnUiThread.
        AsyncExecutors.getExecutor().execute(new ParseGroupTask(this, object));
    }

}
