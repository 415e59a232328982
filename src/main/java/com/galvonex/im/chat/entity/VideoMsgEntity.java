package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频消息：视频文件信息在 paramJson 里，时长在 msgLen（秒）
 */
public class VideoMsgEntity extends RecMessageItem {

    public String fileId;
    public String name;
    public String ext;
    /** 文件大小（字节），服务端以字符串下发 */
    public String size;

    public VideoMsgEntity() {
    }

    public VideoMsgEntity(RecMessageItem msg) {
        super(msg);
        parseParam();
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            fileId = json.optString("file_id", json.optString("fileId"));
            name = json.optString("name");
            ext = json.optString("ext");
            size = json.optString("size");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
