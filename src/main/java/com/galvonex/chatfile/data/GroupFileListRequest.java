package com.galvonex.chatfile.data;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.docrest.DocRestRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.filepicker.GsonHolder;

/**
 * One page of the files in a group folder. type "common" asks for documents and other files,
 * "media" for pictures and videos. The result is the "fileList" of the reply's data.
 */
public class GroupFileListRequest extends DocRestRequest<List<KdFileInfo>> {

    public static final String TYPE_COMMON = "common";
    public static final String TYPE_MEDIA = "media";

    private String groupId;
    private String folderId;
    private String type;
    private int sortType;
    private int pageIndex;
    private int pageSize;
    private String keyword;

    public GroupFileListRequest(Response.ResponseCallback<List<KdFileInfo>> listener) {
        super(UrlUtils.buildUrl("/docrest/doc/group/listFiles"), listener);
    }

    public void setParams(String groupId, String folderId, String type, int sortType, int pageIndex, int pageSize, String keyword) {
        this.groupId = groupId;
        this.folderId = folderId;
        this.type = type;
        this.sortType = sortType;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.keyword = keyword;
    }

    /**
     * An unset keyword is left out of the body, as org.json drops a key whose value is null.
     */
    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .put("groupId", groupId)
                .put("folderId", folderId)
                .put("type", type)
                .put("sortType", sortType)
                .put("pageIndex", pageIndex)
                .put("pageSize", pageSize)
                .put("keyword", keyword)
                .toString();
    }

    @Override
    protected List<KdFileInfo> parse(String result) throws ParseException {
        return parseFileList(result);
    }

    /**
     * The KdFileInfo list under "fileList" of a reply's data; empty when there is no data or no
     * list.
     */
    public static List<KdFileInfo> parseFileList(String data) throws ParseException {
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<>();
        }
        try {
            JSONObject object = new JSONObject(data);
            if (!object.has("fileList") || object.isNull("fileList")) {
                return new ArrayList<>();
            }
            return GsonHolder.getGson().fromJson(object.getJSONArray("fileList").toString(),
                    new TypeToken<ArrayList<KdFileInfo>>() {
                    }.getType());
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
