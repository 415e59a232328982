package com.galvonex.request;

import com.galvonex.chatfile.data.GroupFileListRequest;
import com.galvonex.docrest.DocRestRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the user's own copies of the given files (by fileId); the result is the new files, the
 * "fileList" of the reply's data.
 */
public class GenKdFileRequest extends DocRestRequest<List<KdFileInfo>> {

    private final List<KdFileInfo> fileInfoList = new ArrayList<>();

    public GenKdFileRequest(Response.ResponseCallback<List<KdFileInfo>> listener) {
        super(UrlUtils.buildUrl("/docrest/doc/user/genFiles"), listener);
    }

    public void addFileInfoList(List<KdFileInfo> list) {
        fileInfoList.addAll(list);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONArray ids = new JSONArray();
        for (KdFileInfo info : fileInfoList) {
            ids.put(info.getFileId());
        }
        return new JSONObject().put("fileIds", ids).toString();
    }

    @Override
    protected List<KdFileInfo> parse(String result) throws ParseException {
        return GroupFileListRequest.parseFileList(result);
    }
}
