package com.galvonex.chatfile.data;

import com.galvonex.docrest.DocRestRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Moves files of a group's shared files into one of its folders ("0", the top folder).
 */
public class MoveGroupFilesRequest extends DocRestRequest<Void> {

    private final String groupId;
    private final List<String> fileIds;
    private final String folderId;

    public MoveGroupFilesRequest(String groupId, List<String> fileIds, String folderId, Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("/docrest/doc/group/moveFiles"), listener);
        this.groupId = groupId;
        this.fileIds = fileIds;
        this.folderId = folderId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .put("groupId", groupId)
                .put("fileIds", new JSONArray(fileIds))
                .put("folderId", folderId)
                .toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
