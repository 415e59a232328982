package com.galvonex.request;

import android.text.TextUtils;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.Map;

/**
 * Tells a light app (at its callback URL) what was shared from it into a chat: to which person
 * or group, from whom, and the shared content. The whole reply body comes back as text.
 */
public class XTLightAppRequest extends Request<String> {

    private String userId;
    private String groupId;
    private String eid;
    private String oid;
    private String content;
    private String groupName;
    private String userName;
    private String atUserIds;
    private String groupType;
    private String targetOpenId;

    public XTLightAppRequest(String callbackUrl, Response.ResponseCallback<String> listener) {
        super(POST, callbackUrl, listener);
    }

    public void setParams(String userId, String groupId, String eid, String oid, String content,
                          String groupName, String userName, String atUserIds, String groupType) {
        this.userId = userId;
        this.groupId = groupId;
        this.eid = eid;
        this.oid = oid;
        this.content = content;
        this.groupName = groupName;
        this.userName = userName;
        this.atUserIds = atUserIds;
        this.groupType = groupType;
    }

    /** Open id of the person the share goes to. */
    public void setTargetOpenId(String targetOpenId) {
        this.targetOpenId = targetOpenId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        put(params, "userId", userId);
        put(params, "groupId", groupId);
        put(params, "eid", eid);
        put(params, "oid", oid);
        put(params, "content", content);
        put(params, "groupName", groupName);
        put(params, "userName", userName);
        put(params, "atUserIds", atUserIds);
        put(params, "groupType", groupType);
        put(params, "targetOpenId", targetOpenId);
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
