package com.galvonex.request;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Creates a group chat with the given members; the reply data is the new group.
 */
public class CreateGroupRequestV3 extends PureJSONRequest<JSONObject> {

    private final String groupName;
    private final List<?> personIds;
    private final String groupClassifyId;
    private final String customHeaderId;
    private final boolean onlyManagerAtAll;
    private final boolean allowNewMemberViewHistory;
    private final String groupClass;

    public CreateGroupRequestV3(String groupName, List<?> personIds, String groupClassifyId, String customHeaderId,
                                boolean onlyManagerAtAll, boolean allowNewMemberViewHistory, String groupClass,
                                Response.ResponseCallback<JSONObject> listener) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/v3/createGroup.action"), listener);
        this.groupName = groupName;
        this.personIds = personIds;
        this.groupClassifyId = groupClassifyId;
        this.customHeaderId = customHeaderId;
        this.onlyManagerAtAll = onlyManagerAtAll;
        this.allowNewMemberViewHistory = allowNewMemberViewHistory;
        this.groupClass = groupClass;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupName", groupName);
        JSONArray ids = new JSONArray();
        if (personIds != null) {
            for (Object id : personIds) {
                ids.put(String.valueOf(id));
            }
        }
        json.put("userIds", ids);
        json.put("groupClassifyId", groupClassifyId);
        json.put("customHeaderId", customHeaderId);
        json.put("onlyManagerAtAll", onlyManagerAtAll);
        json.put("allowNewMemberViewHistory", allowNewMemberViewHistory);
        if (!TextUtils.isEmpty(groupClass)) {
            json.put("groupClass", groupClass);
        }
        return json.toString();
    }

    @Override
    protected JSONObject parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Reads the created group from the reply data and stores it locally. Null when the data holds
     * no group id.
     */
    public static Group parseAndCacheResponse(JSONObject object) {
        if (object == null || TextUtils.isEmpty(object.optString("groupId"))) {
            return null;
        }
        Group group = new Group();
        group.groupId = object.optString("groupId");
        group.groupName = object.optString("groupName", null);
        group.groupType = object.optInt("groupType", Group.TYPE_MULTI);
        group.headerUrl = object.optString("headerUrl", null);
        group.tag = object.optString("tag", null);
        GroupCacheItem.insertOrUpdate(group);
        return group;
    }
}
