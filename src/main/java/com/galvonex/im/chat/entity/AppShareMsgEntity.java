package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享消息（msgType 7）：轻应用或网页的卡片，标题、缩略图和链接在 paramJson 里；正文在 content
 */
public class AppShareMsgEntity extends RecMessageItem {

    public String title;
    public String thumbUrl;
    public String webpageUrl;
    /** 分享来源的轻应用 id，网页分享时为空 */
    public String lightAppId;
    public String appName;

    public AppShareMsgEntity() {
    }

    public AppShareMsgEntity(RecMessageItem msg) {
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
            title = json.optString("title");
            thumbUrl = json.optString("thumbUrl");
            webpageUrl = json.optString("webpageUrl");
            lightAppId = json.optString("lightAppId");
            appName = json.optString("appName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
