package com.galvonex.domain;

import android.text.TextUtils;

import com.galvonex.request.IProguardKeeper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A group dynamic shown as a banner above the chat list, as the server sends it. The display
 * extras (primaryContent, contentUrl) come inside the JSON text of "param" and are read by
 * {@link #parseParam()}.
 */
public class ChatBannerBean implements Serializable, IProguardKeeper {
    private String title;
    private String content;
    /** epoch milliseconds, as text */
    private String createTime;
    private String personId;
    private String lightAppId;
    private String webpageUrl;
    private String thumbUrl;
    private String param;
    /** "NOTICE" (the group announcement) or "WORKFLOW". */
    private String dynamicType;
    /** The dynamic was withdrawn on the server; the banner is taken down. */
    private boolean deleted;

    private String primaryContent;
    private String contentUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPersonId() {
        return personId;
    }

    public String getLightAppId() {
        return lightAppId;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getPrimaryContent() {
        return primaryContent;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getDynamicType() {
        return dynamicType;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Reads primaryContent and contentUrl from param. A missing or malformed param leaves them
     * as they were.
     */
    public void parseParam() {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(param);
            if (json.has("primaryContent")) {
                primaryContent = json.optString("primaryContent");
            }
            if (json.has("contentUrl")) {
                contentUrl = json.optString("contentUrl");
            }
        } catch (JSONException e) {
            logging.Logger.e("ChatBannerBean", "bad param: " + e.getMessage());
        }
    }

    /** Id of the announcement (or workflow) the banner shows. */
    private String sourceId;

    public String getSourceId() {
        return sourceId;
    }
}
