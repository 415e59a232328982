package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * The server's answer to a sent message: the group the message went to (a new one-to-one chat
 * gets its group here) and the message it answers for.
 */
public class SendMessageResponse extends NetResponse {

    private String groupId;
    private SendMessageItem item;

    @Override
    protected void parseData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            groupId = data.optString("groupId", groupId);
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /** The message this answer is for. */
    public void setItem(SendMessageItem item) {
        this.item = item;
    }

    public SendMessageItem getSendItem() {
        return item;
    }
}
