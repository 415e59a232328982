package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks who has read (read = true) a file sent in a group, one page of count persons at a time;
 * the answer is read with ReadPersonsResponse.
 */
public class KdFileResolver extends NetRequest {

    public String networkId;
    public String groupId;
    public String fileId;
    public String msgId;
    public boolean read;
    public int page;
    public int count;

    @Override
    public String getPath() {
        return "docrest/doc/file/readusers";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("networkId", networkId);
        params.put("groupId", groupId);
        params.put("fileId", fileId);
        params.put("msgId", msgId);
        params.put("read", String.valueOf(read));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        return params;
    }
}
