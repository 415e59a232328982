package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the messages of a chat record made by {@link MergeMessageRequest}.
 */
public class MergeMsgRequest extends NetRequest {

    public String mergeId;

    @Override
    public String getPath() {
        return "xuntong/ecLite/convers/getMergeMsg.action";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mergeId", mergeId);
        return params;
    }
}
