/*
 * Opens the chat screen with a contact looked up by the userId parameter. execute checks the
 * parameter and queries PersonDao, and openChat builds a ChatActivity intent carrying the person's
 * ID, the whole PersonDetail, the name, the opened flag and the default phone. A missing parameter
 * object or empty userId fails with js_bridge_2, and an unknown ID fails with js_bridge_3. On
 * success this code sets no response fields.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.dao.PersonDao;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.im.chat.ui.ChatActivity;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import db.ResourceUtils;
import db.StringUtils;

public class OpenChatOperation extends BaseJsOperation {

    public OpenChatOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        String userId = params.optString("userId");
        if (!StringUtils.isEmpty(userId)) {
            PersonDetail personDetail = PersonDao.getInstance().queryById(userId);
            if (!(personDetail != null)) {
                response.setSuccess(false);
                response.setMessage(ResourceUtils.getString(R.string.js_bridge_3));
                return;
            }
            openChat(personDetail, null);
        } else {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
        }
    }

    /**
     * A draft extra is added only when draft is non-empty, and execute passes null.
     * FLAG_ACTIVITY_CLEAR_TOP reuses a ChatActivity already in the task by clearing the activities
     * above it.
     */
    private void openChat(PersonDetail personDetail, final String draft) {
        Intent intent = new Intent();
        intent.putExtra("userId", personDetail.id);
        intent.putExtra("header", personDetail);
        intent.putExtra("title", personDetail.name);
        intent.putExtra("hasOpened", personDetail.hasOpened());
        intent.putExtra("defaultPhone", personDetail.defaultPhone);
        if (!StringUtils.isEmpty(draft)) {
            intent.putExtra("draft", draft);
        }
        intent.setClass(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

}
