package com.galvonex.request;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Asks the server whether messages can be collected (saved to the user's favorites). The body
 * describes the messages and the chat they come from; the same body is handed on to the screen
 * where the user picks the favorites category.
 */
public class FavoriteCheckRequest extends PureJSONRequest<FavoriteCheckRequest.CheckResult> {

    private List<RecMessageItem> messages = Collections.emptyList();
    private String groupId;
    private String sendId;
    private String sendType;
    private String sourceUserId;
    private String sourceGroupName;
    private int sourceGroupType;

    public FavoriteCheckRequest(Response.ResponseCallback<CheckResult> listener) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/favorite/check.action"), listener);
    }

    /** Several messages of chat groupId, with the sender id and type given by the caller. */
    public void setParam(List<RecMessageItem> rows, String groupId, String sendId, String sendType) {
        this.messages = rows;
        this.groupId = groupId;
        this.sendId = sendId;
        this.sendType = sendType;
    }

    /** One message, from chat sourceGroupId and person sourceUserId (either may be null). */
    public void setParam(RecMessageItem row, String sourceGroupId, String sourceUserId) {
        this.messages = Collections.singletonList(row);
        this.groupId = sourceGroupId;
        this.sourceUserId = sourceUserId;
    }

    /** One message, with no source chat or person. */
    public void setParam(RecMessageItem row) {
        setParam(row, null, null);
    }

    public void setSourceGroupProperties(String sourceGroupName, int sourceGroupType) {
        this.sourceGroupName = sourceGroupName;
        this.sourceGroupType = sourceGroupType;
    }

    /**
     * Unset values are left out, as org.json drops a key whose value is null.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONArray list = new JSONArray();
        for (RecMessageItem item : messages) {
            list.put(new JSONObject()
                    .put("msgId", item.msgId)
                    .put("groupId", item.groupId)
                    .put("msgType", item.msgType)
                    .put("content", item.content)
                    .put("sendTime", item.sendTime)
                    .put("fromUserId", item.fromUserId)
                    .put("paramJson", item.paramJson));
        }
        return new JSONObject()
                .put("messages", list)
                .put("groupId", groupId)
                .put("sendId", sendId)
                .put("sendType", sendType)
                .put("sourceUserId", sourceUserId)
                .put("sourceGroupName", sourceGroupName)
                .put("sourceGroupType", sourceGroupType)
                .toString();
    }

    @Override
    protected CheckResult parse(String result) throws ParseException {
        return new CheckResult(result);
    }

    /** The server's answer to the check, as it sent it ("" for none). */
    public static class CheckResult {
        public final String data;

        public CheckResult(String data) {
            this.data = data;
        }
    }
}
