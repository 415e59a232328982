package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.INamedInputStream;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.InputStreamMultipartRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads streams (documents behind content uris) to the file service at serviceUrl, under a
 * business type; the result is the stored files (fileId, fileName).
 */
public class SendInputStreamUploadRequest extends InputStreamMultipartRequest<List<KdFileInfo>> {

    private List<INamedInputStream> inputStreams = new ArrayList<>();
    private String bizType;

    public SendInputStreamUploadRequest(Response.ResponseCallback<List<KdFileInfo>> listener, String serviceUrl) {
        super(serviceUrl.endsWith("/") ? serviceUrl + "docrest/file/uploadfile" : serviceUrl + "/docrest/file/uploadfile",
                listener);
    }

    public void setInputStreamList(List<INamedInputStream> inputStreams) {
        this.inputStreams = inputStreams;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public Map<String, List<INamedInputStream>> getInputStreamMap() {
        return Collections.singletonMap("file", inputStreams);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("bizType", bizType);
        return params;
    }

    @Override
    protected List<KdFileInfo> parse(String result) throws ParseException {
        try {
            JsonElement data = JsonParser.parseString(result);
            List<KdFileInfo> files = new ArrayList<>();
            for (JsonElement file : data.isJsonArray() ? data.getAsJsonArray() : Collections.singletonList(data)) {
                files.add(new KdFileInfo(new Gson().fromJson(file, Map.class)));
            }
            return files;
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
