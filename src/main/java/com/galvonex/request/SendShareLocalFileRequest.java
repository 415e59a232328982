package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Uploads local files someone shares into a chat, to the file service at the URL given (the
 * messaging module's server). The answer lists the uploaded files.
 */
public class SendShareLocalFileRequest extends MultipartRequest<List<KdFileInfo>> {

    private List<String> filePaths;
    private String bizType;

    public SendShareLocalFileRequest(Response.ResponseCallback<List<KdFileInfo>> callback, String serverUrl) {
        super(serverUrl + (serverUrl != null && serverUrl.endsWith("/") ? "" : "/") + "docrest/file/uploadfile", callback);
    }

    /** The local files to upload. */
    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        return Collections.singletonMap("file", filePaths);
    }

    /** The business the files are for (e.g. "xuntong" for chat). */
    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("bizType", bizType);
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
