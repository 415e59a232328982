package com.galvonex.chatfile.data;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Removes files from a group's shared files.
 */
public class DeleteGroupFilesRequest extends PureJSONRequest<Void> {

    private final String groupId;
    private final List<KdFileInfo> files;

    public DeleteGroupFilesRequest(String groupId, List<KdFileInfo> files, Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("/docrest/doc/group/deleteFiles"), listener);
        this.groupId = groupId;
        this.files = files;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getSignature());
        return headers;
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
