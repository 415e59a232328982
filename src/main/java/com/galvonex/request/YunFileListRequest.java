package com.galvonex.request;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.chatfile.data.GroupFileListRequest;
import com.galvonex.docrest.DocRestRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The user's cloud-drive files in a folder, or, with a keyword, the files whose names match it.
 * The result is the "fileList" of the reply's data.
 */
public class YunFileListRequest extends DocRestRequest<List<KdFileInfo>> {

    private String folderId;
    private String keyword;

    public YunFileListRequest(Response.ResponseCallback<List<KdFileInfo>> listener) {
        super(UrlUtils.buildUrl("/docrest/doc/user/listFiles"), listener);
    }

    /**
     * Unset params are left out, as org.json drops a key whose value is null.
     */
    public void setParams(String folderId, String keyword) {
        this.folderId = folderId;
        this.keyword = keyword;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .put("folderId", folderId)
                .put("keyword", keyword)
                .toString();
    }

    @Override
    protected List<KdFileInfo> parse(String result) throws ParseException {
        return GroupFileListRequest.parseFileList(result);
    }
}
