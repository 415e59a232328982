package com.galvonex.attendance.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Vibrator;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import db.ResourceUtils;

import app.AppContext;

/**
 * The device's Wi-Fi, as clock-in signatures report it.
 */
public final class AttendDeviceInfo {

    /** The vibrator of the last success notice, until reset. */
    private static Vibrator vibrator;

    private AttendDeviceInfo() {
    }

    /** Tells the user by a short vibration that a clock-in went through. */
    public static void notifySuccess(Activity activity) {
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(300);
        }
    }

    /** Stops the success notice. */
    public static void reset() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /** The connected Wi-Fi, or null. */
    public static WifiInfo getWifiInfo() {
        WifiManager manager = (WifiManager) AppContext.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    public static String getBssid(WifiInfo info) {
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /** The network name without the quotes Android puts around it. */
    public static String getSsid(WifiInfo info) {
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The device's Android id, which the server binds clock-ins to. */
    public static String getDeviceId() {
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceType() {
        return "Android";
    }

    public static boolean isNetworkConnected() {
        return ResourceUtils.NetworkUtil.isConnected();
    }

    /** The phone's model, as clock-ins name the device. */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /** Whether GPS or network location is switched on. */
    public static boolean isLocationServiceEnabled() {
        LocationManager manager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Whether the device takes its time from the network (automatic date and time). */
    public static boolean isTimeSyncEnabled() {
        return Settings.Global.getInt(AppContext.getContext().getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }
}
