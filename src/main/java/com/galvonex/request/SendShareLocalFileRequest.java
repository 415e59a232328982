package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

/**
 * Uploads local files someone shares into a chat, to the file service at the URL given (the
 * messaging module's server). The answer lists the uploaded files.
 */
public class SendShareLocalFileRequest extends Request<List<KdFileInfo>> {

    private List<String> filePaths;
    private String bizType;

    public SendShareLocalFileRequest(Response.ResponseCallback<List<KdFileInfo>> callback, String serverUrl) {
        super(POST, serverUrl + (serverUrl != null && serverUrl.endsWith("/") ? "" : "/") + "docrest/file/uploadfile", callback);
    }

    /** The local files to upload. */
    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    /** The business the files are for (e.g. "xuntong" for chat). */
    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("bizType", bizType);
        params.put("filePaths", filePaths == null ? "[]" : new JSONArray(filePaths).toString());
        return params;
    }

    @Override
    protected List<KdFileInfo> parse(String result) throws ParseException {
        try {
            return new Gson().fromJson(result, new TypeToken<List<KdFileInfo>>() { }.getType());
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
