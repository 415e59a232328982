/*
 * Returns Build.BRAND and Build.MODEL joined by a single space, for reporting the device.
 */
package com.galvonex.utils;

import android.os.Build;

/**
 * 获取设备信息
 */
public final class DeviceModelUtils {


    /**
     * 获取当前的设备model
     *
     * @return String
     */
    public static String getDeviceModel() {
        String deviceBrand = Build.BRAND;
        String deviceModel = Build.MODEL;
        return deviceBrand + " " + deviceModel;
    }
}
