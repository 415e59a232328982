package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A light app as the app center lists it: its id, display name and logo URL.
 */
public class AppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appid;
    private String appName;
    private String logoPath;

    public String getAppid() {
        return appid;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogoPath() {
        return logoPath;
    }
}
