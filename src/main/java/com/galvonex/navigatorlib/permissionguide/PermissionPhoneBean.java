package com.galvonex.navigatorlib.permissionguide;

/**
 * The phone entry of the permission guide that matches this device.
 */
public class PermissionPhoneBean {
    /**
     * 手机名称
     */
    public String phoneName;
    /**
     * 系统版本
     */
    public String phoneOSVersion;
}
