/*
 * Builds the comma-separated key=value string that goes with a clock action as its signature. It
 * mixes caller arguments with device state read at call time: wifi identity, network type, app and
 * OS version, ServerClock time and the session network. buildLocationSignature fills it with only
 * a sign type and a location. reportIfDue limits location result posting to once per 30 minutes,
 * using a stored last-post time.
 */
package com.galvonex.attendance.util;

import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;

import com.galvonex.location.data.YZJLocation;

import clockrecord.ClockRecordHelper;

import db.DateUtils;
import db.ResourceUtils.NetworkUtil;

import app.location.LocationManager;

import locationutil.LocationUtils;

import servertime.ServerClock;

import app.session.UserSession;

/**
 * description: 考勤参数组装辅助类
 */
public class AttendSignUtils {

    /**
     * 构建定位信息，作为打卡签名的参数
     *
     * @param signType 当前操作
     * @param location 传入的定位信息
     */
    public static String buildSignature(
            String signType,
            int locationType,
            YZJLocation location,
            String scheduleId,
            String wifiBssid,
            String wifiSsid,
            String configId,
            String feature,
            String featureDetail,
            String photoIds,
            String remark,
            long photoSignTime,
            int takePhotoMode,
            String xToken,
            String token,
            String elbsPositionId
    ) {
        // Zero or negative means no type was given, so the current one from LocationManager is
        // used; buildLocationSignature passes 0 to take this path.
        if (locationType <= 0) {
            locationType = LocationManager.getLocationType();
        }

        WifiInfo wifiInfo = AttendDeviceInfo.getWifiInfo();
        // Explicit bssid and ssid arguments win; only null or empty ones fall back to the wifi
        // info read once above.
        String wifi_bssid = TextUtils.isEmpty(wifiBssid) ? AttendDeviceInfo.getBssid(wifiInfo) : wifiBssid;
        String wifi_ssid = TextUtils.isEmpty(wifiSsid) ? AttendDeviceInfo.getSsid(wifiInfo) : wifiSsid;

        String currentTimeStr = DateUtils.formatTime(ServerClock.getInstance().now());
        String networkType;
        // No available network gives none; otherwise wifi or mobile, e.g. a connection over
        // cellular yields networkType=mobile.
        if (NetworkUtil.isNetworkAvailable()) {
            if (NetworkUtil.isWifi()) {
                networkType = "wifi";
            } else {
                networkType = "mobile";
            }
        } else {
            networkType = "none";
        }

        StringBuilder signature = new StringBuilder();
        // Only the sign type is bracketed, so a value v is written as signType=[v],.
        signature.append("signType").append("=[").append(signType)
                .append("],");
        signature.append("yzjVersion").append("=").append(NetworkUtil.getVersionName())
                .append(",");
        signature.append("Android").append("=")
                .append(Build.VERSION.RELEASE).append(",");
        signature.append("networkType").append("=").append(networkType)
                .append(",");
        signature.append("locationType").append("=")
                .append(LocationUtils.getTypeName(locationType)).append(",");
        signature.append("request_time").append("=").append(currentTimeStr)
                .append(",");
        // scheduleId is written under the key removeId. Like configId and remark, it is left out
        // entirely when null or empty rather than written blank.
        if (!TextUtils.isEmpty(scheduleId)) {
            signature.append("removeId").append("=").append(scheduleId).append(",");
        }

        // These keys are always written; a null argument appears as the text null, because
        // StringBuilder appends null that way.
        signature.append("wifi_bssid").append("=").append(wifi_bssid).append(",");
        signature.append("wifi_ssid").append("=").append(wifi_ssid).append(",");
        signature.append("feature").append("=").append(feature).append(",");
        signature.append("featureDetail").append("=").append(featureDetail).append(",");
        signature.append("elbsPositionId").append("=").append(elbsPositionId).append(",");
        signature.append("photoIds").append("=").append(photoIds).append(",");
        // Latitude, longitude, fix time and accuracy are written only when a location exists; the
        // later whole-location entry writes [] when it is null.
        if (location != null) {
            signature.append("").append("=")
                    .append(location.getLatitude()).append(",");
            signature.append("").append("=")
                    .append(location.getLongitude()).append(",");
            signature.append("").append("=")
                    .append(DateUtils.formatTime(location.getTime())).append(",");
            signature.append("loc_accuracy").append("=")
                    .append(location.getAccuracy()).append(",");
        }

        signature.append("signPhotoTime").append("=").append(photoSignTime).append(",");
        signature.append("sighPhotoType").append("=").append(takePhotoMode).append(",");
        signature.append("").append("=").append(location == null ? "[]" : location.toString())
                .append(",");

        if (!TextUtils.isEmpty(configId)) {
            signature.append("configId").append("=").append(configId).append(",");
        }
        if (!TextUtils.isEmpty(remark)) {
            signature.append("remark").append("=").append(remark).append(",");
        }

        signature.append("networkId").append("=").append(
                UserSession.getNetwork())
                .append(",");
        signature.append("X_token").append("=").append(xToken)
                .append(",");
        // token is the last entry and has no trailing comma.
        signature.append("token").append("=").append(token);
        return signature.toString();
    }

    /**
     * 距上次上报超过30分钟时才上报打卡定位结果
     */
    public static void reportIfDue(int locationType, boolean isForeground, YZJLocation location, int errorCode, String errorMsg) {
        // Example: a last post 29 minutes ago skips; 30 minutes or more posts and stores now. This
        // uses device time, not ServerClock.
        long lastReportTime = ClockRecordHelper.getLastCheckInPostTime();
        long now = System.currentTimeMillis();
        if (now - lastReportTime >= 30 * 60 * 1000) {
            // The stamp is stored only after a post, so a skipped call does not restart the
            // 30-minute window.
            LocationManager.postResult(locationType, "CheckIn", isForeground, location, errorCode, errorMsg);
            ClockRecordHelper.setLastCheckInPostTime(now);
        }
    }

    /**
     * 构建定位信息，作为打卡签名的参数
     *
     * @param signType 当前操作
     * @param location 传入的定位信息
     */
    public static String buildLocationSignature(
            String signType,
            YZJLocation location
    ) {
        // Only signType and location vary. Every optional string is null and both photo values are
        // -1, so the always-written keys show null, and removeId, configId and remark are omitted.
        return buildSignature(
                signType,
                0,
                location,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                -1,
                -1,
                null,
                null,
                null
        );
    }
}
