package com.galvonex.room.appcenter;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One app of the app center as stored in the Room database: its id, name and logo, the platforms
 * it supports and whether the user hid it from the portal.
 */
@Entity(tableName = "app_center_apps")
public class AppEntity {

    @PrimaryKey
    @NonNull
    public String appId = "";

    public String getAppId() {
        return appId;
    }

    public String appName;

    public String getAppName() {
        return appName;
    }

    public String appLogo;

    /**
     * Bit mask of supported platforms: 4 mobile, 2 desktop, 1 web; -1 means all.
     */
    public int supportType = -1;

    public boolean hidden;

    /** Whether the app shows in the app center (the user has not hidden it). */
    public boolean isAppCenterShow() {
        return !hidden;
    }

    /** True for a mini app, which opens in the mini app container instead of a web page. */
    public boolean miniApp;

    /** Where the app opens: a cloudhub:/xuntong: route, a web address or an Android package name. */
    public String appAddress;

    /** How the app opens: 1 native, 2 and 4 web, 3 needs an operator, 5 a published package (pid). */
    public Integer appType;

    /** The published package of a type 5 app. */
    public String pid;

    /** Whether the app runs from its hybrid package (hybridInfo describes it). */
    public boolean isEnableHybrid;
    public String hybridInfo;
}
