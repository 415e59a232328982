package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the server to merge messages of a group into one chat record, for forwarding as a card.
 */
public class MergeMessageRequest extends NetRequest {

    public String groupId;
    public List<String> msgIds;

    @Override
    public String getPath() {
        return "xuntong/ecLite/convers/mergeMsg.action";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("msgIds", msgIds == null ? null : new JSONArray(msgIds).toString());
        return params;
    }
}
