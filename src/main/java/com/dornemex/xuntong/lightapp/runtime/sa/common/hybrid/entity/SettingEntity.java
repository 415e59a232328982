package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

/**
 * One hybrid "colour egg" entry: the light app (appId) whose page is replaced by url while the
 * colour eggs are enabled.
 */
public class SettingEntity {

    private String appId;
    private String url;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
