package com.galvonex.web.ui;

/**
 * What a web screen opens: the light app id (may be empty) and the page URL.
 */
public class WebParams {

    private final String appId;
    private final String url;
    private final String urlParam;
    private final int from;

    private WebParams(Builder builder) {
        this.appId = builder.appId;
        this.url = builder.url;
        this.urlParam = builder.urlParam;
        this.from = builder.from;
    }

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlParam() {
        return urlParam;
    }

    public int getFrom() {
        return from;
    }

    public static class Builder {
        private String appId;
        private String url;
        private String urlParam;
        private int from;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** The light app to open (same as appId). */
        public Builder setAppId(String appId) {
            return appId(appId);
        }

        /** Extra query of the light app's start page. */
        public Builder setUrlParam(String urlParam) {
            this.urlParam = urlParam;
            return this;
        }

        /** Where the page is opened from (e.g. 3 for the start page ad). */
        public Builder setFrom(int from) {
            this.from = from;
            return this;
        }

        public WebParams create() {
            return new WebParams(this);
        }
    }
}
