package com.galvonex.docrest.classify;

import com.galvonex.docrest.DocRestRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download information (fileId, fileName, fileExt, fileSize, downloadUrl) of the given files,
 * whose ids are comma-separated; type says which link ("0" the plain download link).
 */
public class GetFileDownloadInfoReq extends DocRestRequest<JSONArray> {

    private String fileIds;
    private String type;

    public GetFileDownloadInfoReq(Response.ResponseCallback<JSONArray> listener) {
        super(UrlUtils.buildUrl("/docrest/doc/file/downloadInfo"), listener);
    }

    public void setParams(String fileIds, String type) {
        this.fileIds = fileIds;
        this.type = type;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("fileIds", fileIds).put("type", type).toString();
    }

    @Override
    protected JSONArray parse(String result) throws ParseException {
        try {
            return new JSONArray(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
