package com.galvonex.request;

import com.galvonex.chatfile.data.GroupFileListRequest;
import com.galvonex.docrest.DocRestRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of the user's files (type, offset, limit; pfolder_id for a folder), sent as the keys
 * added with addKeyParam. The result is the "fileList" of the reply's data.
 */
public class KdFileListRequest extends DocRestRequest<List<KdFileInfo>> {

    private final Map<String, String> params = new LinkedHashMap<>();

    public KdFileListRequest(Response.ResponseCallback<List<KdFileInfo>> listener) {
        super(UrlUtils.buildUrl("/docrest/doc/user/myFiles"), listener);
    }

    public void addKeyParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String getPureJSON() {
        return new JSONObject(params).toString();
    }

    @Override
    protected List<KdFileInfo> parse(String result) throws ParseException {
        return GroupFileListRequest.parseFileList(result);
    }
}
