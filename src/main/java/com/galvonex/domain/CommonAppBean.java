package com.galvonex.domain;

import com.galvonex.request.IProguardKeeper;

/**
 * One app of the app center / workbench, as the server's app lists deliver it.
 */
public class CommonAppBean implements IProguardKeeper {

    private String appId;
    private String appName;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }
}
