package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image message; appName names the app it was shared from, when one did.
 */
public class ImageMsgEntity extends FileMsgEntity {

    public String appName;

    public ImageMsgEntity(RecMessageItem msg) {
        super(msg);
        if (!TextUtils.isEmpty(paramJson)) {
            try {
                appName = new JSONObject(paramJson).optString("appName", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
