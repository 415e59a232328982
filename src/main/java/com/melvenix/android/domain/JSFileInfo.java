package com.melvenix.android.domain;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file as light-app pages describe it: {"fileId", "fileName", "fileExt", "fileSize"}.
 */
public class JSFileInfo {

    private String fileId;
    private String fileName;
    private String fileExt;
    private long fileSize;

    /** Null when json names no file id. */
    public static JSFileInfo constructFromJson(JSONObject json) {
        String fileId = json.optString("fileId");
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        JSFileInfo info = new JSFileInfo();
        info.fileId = fileId;
        info.fileName = json.optString("fileName");
        info.fileExt = json.optString("fileExt");
        info.fileSize = json.optLong("fileSize");
        return info;
    }

    /** The page's view of a file of the app's file screens. */
    public static JSFileInfo construct(KdFileInfo file) {
        JSFileInfo info = new JSFileInfo();
        info.fileId = file.getFileId();
        info.fileName = file.getFileName();
        info.fileExt = file.getFileExt();
        info.fileSize = file.getFileLength();
        return info;
    }

    public String getFileId() {
        return fileId;
    }

    /** The file as the page reads it: {"fileId", "fileName", "fileExt", "fileSize"}. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("fileId", fileId).put("fileName", fileName).put("fileExt", fileExt).put("fileSize", fileSize);
        } catch (JSONException e) {
            // only non-finite numbers are refused
        }
        return json;
    }

    /** The file as the app's file screens take it. */
    public KdFileInfo toKdDocInfo() {
        KdFileInfo info = new KdFileInfo();
        info.setFileId(fileId);
        info.setFileName(fileName);
        info.setFileExt(fileExt);
        info.setFileLength(fileSize);
        return info;
    }
}
