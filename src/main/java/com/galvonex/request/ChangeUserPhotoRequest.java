package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;
import com.melvenix.android.util.UrlUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads a new avatar for the signed-in user (in company eid); the result is the stored avatar
 * path or URL.
 */
public class ChangeUserPhotoRequest extends MultipartRequest<String> {

    private final Map<String, String> params = new HashMap<>();
    private String filePath;

    public ChangeUserPhotoRequest(Response.ResponseCallback<String> listener) {
        super(UrlUtils.buildUrl("openaccess/user/updatePhoto"), listener);
    }

    /** The token secret signs the request (NetManager) and is not sent. */
    public void setParams(String token, String tokenSecret, String envName, String eid, String filePath) {
        params.put("token", token);
        params.put("envName", envName);
        params.put("eid", eid);
        this.filePath = filePath;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        return Collections.singletonMap("photo", Collections.singletonList(filePath));
    }

    @Override
    public String getMediaType() {
        return "image/jpeg";
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }
}
