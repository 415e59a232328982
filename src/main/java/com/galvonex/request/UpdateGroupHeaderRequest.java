package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a group's avatar to an uploaded file (fileId); an empty fileId restores the avatar the
 * server composes. The answer holds the new "headerUrl".
 */
public class UpdateGroupHeaderRequest extends PureJSONRequest<JSONObject> {

    private final String groupId;
    private final String fileId;

    public UpdateGroupHeaderRequest(String groupId, String fileId, Response.ResponseCallback<JSONObject> listener) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/group/updateGroupHeader.action"), listener);
        this.groupId = groupId;
        this.fileId = fileId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("fileId", fileId);
        return json.toString();
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
