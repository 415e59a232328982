package com.dornemex.eas.eclite.message;

import com.galvonex.docrest.DocRestRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks in which folder of the group's files the file of a file message is now; the reply is
 * {fileId: the folder id, "0" for the root, fileName: the folder name}.
 */
public class FileInFolderRequest extends DocRestRequest<JSONObject> {

    private String groupId;
    private String fileId;
    private String msgId;

    public FileInFolderRequest(Response.ResponseCallback<JSONObject> listener) {
        super(UrlUtils.buildUrl("/docrest/doc/group/fileInFolder"), listener);
    }

    public void setParams(String groupId, String fileId, String msgId) {
        this.groupId = groupId;
        this.fileId = fileId;
        this.msgId = msgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .put("groupId", groupId)
                .put("fileId", fileId)
                .put("msgId", msgId)
                .toString();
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
