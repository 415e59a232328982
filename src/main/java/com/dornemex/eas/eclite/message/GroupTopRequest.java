package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Pins (top = 1) or unpins (top = 0) a conversation at the top of the session list.
 */
public class GroupTopRequest extends NetRequest {

    private String groupId;
    private int top;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTop(int top) {
        this.top = top;
    }

    @Override
    public String getPath() {
        return "xuntong/ecLite/convers/group/setTop.action";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("top", String.valueOf(top));
        return params;
    }
}
