/*
 * Runs a single location report for the attendance assistant. startLocationReport subscribes to
 * continuous location and waits for two valid fixes or more than ten seconds. It then sends either
 * a location report or, when the fix is missing or invalid, a wifi-only report. After that it
 * stops continuous location, unless the activity is the attendance home screen in the foreground.
 * The server reply may show a success toast or notification, or clear the need-attend-today flag.
 */
package com.galvonex.attendance.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.melvenix.android.ui.notification.NotificationHelper;
import com.galvonex.attendance.request.SALocReportRequest;
import com.galvonex.attendance.ui.activity.SmartAttendHomeActivity;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import appcontext.AppContextHolder;

import clockrecord.ClockRecordHelper;

import db.ResourceUtils;
import db.ToastUtils;

import app.location.LocationManager;

import locationutil.LocationUtils;

import logging.Logger;

import org.json.JSONObject;

import res.ShortcutIcons;
import res.StringRes2;

import servertime.ServerClock;

/**
 * description: 智能考勤助手
 */
public class SAssistantUtils {

    /**
     * 根据时间以及定位精准判断都位置是否有效
     */
    private static boolean isLocationValid(YZJLocation location, int errorCode, long nowTime) {
        // Checks run in order: a fix more than 3 minutes from now in either direction fails first.
        // Then come a non-positive fix or current time, accuracy above 200, and finally errorCode
        // 2 with an empty feature name.
        if (location == null) {
            return false;
        }

        long gpsTime = location.getTime();
        float gpsAccuracy = location.getAccuracy();

        /**
         * Elbs位置服务定位失败有可能feature为空字符串
         */
        boolean isElbsLocationFail = errorCode == 2 && TextUtils.isEmpty(location.getFeatureName());
        // Example: a fix 2 minutes old with accuracy 50 and a feature name passes; the same fix 4
        // minutes old fails.
        if (Math.abs(nowTime - gpsTime) > 3 * 60 * 1000) {
            return false;
        } else if (gpsTime <= 0 || nowTime <= 0) {//gps时间或当前时间异常
            return false;
        } else if (gpsAccuracy > 200) {//定位精准低于200不上报
            return false;
        } else if (isElbsLocationFail) {
            return false;
        }

        return true;
    }

    /**
     * 处理上报后服务器的返回信息
     */
    private static void handleReportResponse(JSONObject response, Activity activity, boolean isForeground) {
        if (response == null) {
            return;
        }
        // optInt gives 0 when errorCode is absent, which matches no branch, so nothing happens.
        int errorCode = response.optInt("errorCode");
        // Two codes show a message, using errorMessage or the built-in success text when it is
        // empty. Three other codes clear the need-attend-today flag, and any other code is
        // ignored.
        if (errorCode == 3021307 || errorCode == 3021308) {//有成功弹出则显示
            String errorMsg = response.optString("errorMessage");
            String msg = TextUtils.isEmpty(errorMsg) ? ResourceUtils.getString(StringRes2.sa_attend_success) : errorMsg;
            showResult(activity, isForeground, msg);
        } else if (errorCode == 3021301
                || errorCode == 3021302
                || errorCode == 3021303) {
            ClockRecordHelper.setNeedAttendToday(false);
        }
    }

    /**
     * 在前台则显示吐丝，在后台则显示通知
     *
     * @param msg
     */
    private static void showResult(Activity activity, boolean isForeground, String msg) {
        // In the foreground, the success feedback runs and AttendDeviceInfo is reset before the
        // toast. In the background, a notification with id 888 is shown, whose intent opens
        // SmartAttendHomeActivity.
        if (isForeground) {//前台
            AttendDeviceInfo.notifySuccess(activity);
            AttendDeviceInfo.reset();
            ToastUtils.show(msg);
        } else {//后台
            Intent intent = new Intent(activity, SmartAttendHomeActivity.class);
            NotificationHelper.getInstance().showNotification(activity, 888, ShortcutIcons.notify_small_icon, ShortcutIcons.notif_large_icon, msg, intent, null);
        }
    }

    /**
     * 上报定位信息，位置无效时仅上报wifi
     *
     * @param location     定位位置
     * @param isForeground 是否前台
     */
    private static void reportLocation(YZJLocation location, Activity activity, boolean isForeground, boolean isFuzzyLocation) {
        // A fuzzy fix is one that failed isLocationValid; it is handled like no fix, and only wifi
        // is reported.
        if (location == null || isFuzzyLocation) {
            Logger.log("smart-att", "辅助打卡:::发起wifi上报，由于:" + (location == null ? "" : location.toString()));
            reportWifiOnly(activity, isForeground);
            return;
        }
        /**
         * 记录打卡上报时间
         */
        ClockRecordHelper.setLastReportTime(System.currentTimeMillis());

        Logger.log("smart-att", "辅助打卡:::成功发起Location上报,前台:" + isForeground);
        // The signature is only logged for tracing; the request gets its values from setParams
        // below.
        Logger.log("smart-att", AttendSignUtils.buildLocationSignature("", location));

        Context context = AppContextHolder.getContext();
        // Only a successful reply is passed on to handleReportResponse.
        SALocReportRequest request = new SALocReportRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onFail(NetworkException e) {
            }

            @Override
            protected void onSuccess(JSONObject result) {
                handleReportResponse(result, activity, isForeground);
            }
        });
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // With wifi on, the current bssid and ssid go with the coordinates. Otherwise blank values
        // are sent, so a location report still goes out with wifi off.
        if (wifiManager != null
                && wifiManager.isWifiEnabled()) {// wifi已打开
            WifiInfo wifiInfo = AttendDeviceInfo.getWifiInfo();
            String bssid = AttendDeviceInfo.getBssid(wifiInfo);
            String ssid = AttendDeviceInfo.getSsid(wifiInfo);
            // Longitude is passed before latitude.
            request.setParams(location.getLongitude(), location.getLatitude(), AttendDeviceInfo.getDeviceId(), bssid, ssid);
            NetManager.getInstance().sendRequest(request);
        } else {// wifi未打开或者不可用
            request.setParams(location.getLongitude(), location.getLatitude(), AttendDeviceInfo.getDeviceId(), "", "");
            NetManager.getInstance().sendRequest(request);
        }
    }

    /**
     * 仅上报wifi信息
     */
    private static void reportWifiOnly(Activity activity, boolean isForeground) {
        /**
         * 记录打卡上报时间
         */
        ClockRecordHelper.setLastReportTime(System.currentTimeMillis());

        // Unlike reportLocation, this path sends nothing when wifi is off or the service is
        // missing, while the report time stored above stays set.
        Context context = AppContextHolder.getContext();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            Logger.log("smart-att", "辅助打卡:::发起wifi上报，由于wifi关闭上报失败.");
            return;
        }
        WifiInfo wifiInfo = AttendDeviceInfo.getWifiInfo();
        String bssid = AttendDeviceInfo.getBssid(wifiInfo);
        String ssid = AttendDeviceInfo.getSsid(wifiInfo);

        // Logs a signature with no location, where the whole-location entry reads [].
        Logger.log("smart-att", AttendSignUtils.buildLocationSignature("", null));

        SALocReportRequest request = new SALocReportRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onFail(NetworkException e) {
            }

            @Override
            protected void onSuccess(JSONObject result) {
                handleReportResponse(result, activity, isForeground);
            }
        });
        // 仅wifi上报，经度和纬度默认为0
        request.setParams(0, 0, AttendDeviceInfo.getDeviceId(), bssid, ssid);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 是否进行定位上报操作
     *
     * @param activity     传入Activity
     * @param isForeground 是否前台
     */
    public static void startLocationReport(final Activity activity, final boolean isForeground) {
        // Returns early when the assistant is off or there is no activity, so no location request
        // starts.
        if (!LocationUtils.isAssistantEnabled()) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Single-element arrays let the anonymous listener change the start time, the valid-fix
        // count and the reported flag, since captured locals must be effectively final.
        final long[] locFetchTime = new long[]{0};
        final long[] locationSucCount = new long[]{0};
        final Boolean[] hasReport = new Boolean[]{false};
        // Start time comes from ServerClock, the same clock the callbacks compare against.
        locFetchTime[0] = ServerClock.getInstance().now();

//        1.根据用户需要生成配置文件对象
        LocationConfig locationConfig = LocationConfig.getDefaultContinuous();
        locationConfig.setCheckGlobalLocPerm(true);
        locationConfig.setThirdLocType(1);

//        2.根据需要订阅位置变化帮助类
        final String tag = "smart-att-assistant";
        LocationManager.getInstance().startContinuous(
                tag,
                locationConfig, new ContinuousLocationListener() {

                    @Override
                    public void onReceivedContinuousLocation(int type, LocationConfig config, YZJLocation location) {
                        long now = ServerClock.getInstance().now();
                        boolean isFuzzyLocation = !isLocationValid(location, type, now);
                        // Reports once, after at least two earlier valid fixes or after more than
                        // 10 seconds. Example: valid fixes at 2 s and 4 s, then a fix at 5 s
                        // reports with that third fix, which may itself be fuzzy. With only fuzzy
                        // fixes, the first callback after 10 s reports wifi only.
                        if (!hasReport[0] && (locationSucCount[0] >= 2 || now - locFetchTime[0] > 10 * 1000)) {
//                            3.回调返回位置
                            reportLocation(location, activity, isForeground, isFuzzyLocation);
                            hasReport[0] = true;
                            LocationManager.getInstance().sendCommand(tag);

                            /**
                             * 如果当前处于考勤主页，则只有在选择前台回到前台执行的时候，不关闭定位。其他情况均关闭连接定位。
                             */
                            if (!(activity instanceof SmartAttendHomeActivity)
                                    || !isForeground) {
                                //                3.使用结束后需要关闭
                                LocationManager.getInstance().stopAll();
                            }
                        }
                        // Counted after the report check, so the fix that triggers a report is not
                        // in its own count.
                        if (!isFuzzyLocation) {
                            locationSucCount[0]++;
                        }
                    }

                    @Override
                    public void onError(int type, LocationConfig config, int errorCode, String errorMsg) {
                        long now = ServerClock.getInstance().now();
                        // An error within 10 seconds is ignored. The first later error, if nothing
                        // was reported yet, sends a wifi-only report and ends location the same
                        // way as a location report.
                        if (!hasReport[0] && now - locFetchTime[0] > 10 * 1000) {
                            reportWifiOnly(activity, isForeground);
                            hasReport[0] = true;
                            LocationManager.getInstance().sendCommand(tag);

                            /**
                             * 如果当前处于考勤主页，则只有在选择前台回到前台执行的时候，不关闭定位。其他情况均关闭连接定位。
                             */
                            if (!(activity instanceof SmartAttendHomeActivity)
                                    || !isForeground) {
                                //                3.使用结束后需要关闭
                                LocationManager.getInstance().stopAll();
                            }
                        }
                    }
                });
    }
}
