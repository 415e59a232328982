package com.galvonex.web.ui;

/**
 * What a web screen opens: the light app id (may be empty) and the page URL.
 */
public class WebParams {

    private final String appId;
    private final String url;

    private WebParams(Builder builder) {
        this.appId = builder.appId;
        this.url = builder.url;
    }

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private String appId;
        private String url;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public WebParams create() {
            return new WebParams(this);
        }
    }
}
