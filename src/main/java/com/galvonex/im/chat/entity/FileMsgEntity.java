package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件类消息（文件、图片、表情等，msgType 4/8/15 ...）：文件信息在 paramJson 里
 */
public class FileMsgEntity extends RecMessageItem {

    public String fileId;
    public String name;
    public String ext;
    /** 文件大小（字节），服务端以字符串下发 */
    public String size;
    public String folderId;
    public String folderName;
    /** 无痕消息的可看秒数 */
    public int effectiveDuration;

    public FileMsgEntity() {
    }

    /**
     * 复制消息的字段，再从 paramJson 解析文件信息
     */
    public FileMsgEntity(RecMessageItem msg) {
        super(msg);
        parseParam();
    }

    @Override
    public void parseParam() {
        // The literal text "null" is treated like an absent param.
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            fileId = json.optString("file_id", json.optString("fileId"));
            name = json.optString("name");
            ext = json.optString("ext");
            size = json.optString("size");
            folderId = json.optString("folderId");
            folderName = json.optString("folderName");
            ftype = json.optInt("ftype");
            isGif = json.optInt("isGif") == 1 || "gif".equalsIgnoreCase(ext) ? 1 : 0;
            effectiveDuration = json.optInt("effectiveDuration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
