package com.melvenix.android.domain;

/**
 * A link to an app or web page that an app search result points to.
 */
public class AppLink {

    private String appId;
    private String title;
    private String webpageUrl;
    /** The message the link came with. */
    private String msgId;

    public String getAppId() {
        return appId;
    }

    public String getTitle() {
        return title;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getMsgId() {
        return msgId;
    }
}
