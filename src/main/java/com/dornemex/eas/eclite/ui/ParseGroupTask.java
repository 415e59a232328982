/*
 * Runs on a background executor. It parses the creation response into a Group, caches it, and then
 * posts UpdateGroupTask with the result to the share activity's UI thread.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.request.CreateGroupRequestV3;

import org.json.JSONObject;

class ParseGroupTask implements Runnable {

    final CreateGroupResponseListener listener;
    final JSONObject object;

    ParseGroupTask(CreateGroupResponseListener listener, JSONObject object) {
        this.listener = listener;
        this.object = object;
    }

    @Override
    public void run() {
        Group _group = CreateGroupRequestV3.parseAndCacheResponse(object);
        listener.callback.activity.runOnUiThread(new UpdateGroupTask(this, _group));
    }

}
