package com.galvonex.chatfile.data;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.docrest.DocRestRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Removes files from a group's shared files.
 */
public class DeleteGroupFilesRequest extends DocRestRequest<Void> {

    private final String groupId;
    private final List<KdFileInfo> files;

    public DeleteGroupFilesRequest(String groupId, List<KdFileInfo> files, Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("/docrest/doc/group/deleteFiles"), listener);
        this.groupId = groupId;
        this.files = files;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONArray fileIds = new JSONArray();
        for (KdFileInfo file : files) {
            fileIds.put(file.getFileId());
        }
        return new JSONObject()
                .put("groupId", groupId)
                .put("fileIds", fileIds)
                .toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
