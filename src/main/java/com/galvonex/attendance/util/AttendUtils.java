package com.galvonex.attendance.util;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;

import com.galvonex.attendance.controll.GPSWifiState;
import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.data.SAFeatureData;
import com.galvonex.attendance.data.SAGpsRange;
import com.galvonex.attendance.data.SAShiftListData;
import com.galvonex.attendance.data.SAWifiHint;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.request.SAttGetConfigRequest;
import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;
import com.galvonex.attendance.provider.AttendDataProvider;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.yhej.yzj.R;

import config.AppConfig;
import db.ResourceUtils;
import location.LocationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Attendance helpers: the sort ranks of clock-in slots and the texts of clock-in rows.
 */
public class AttendUtils {

    /**
     * Radius in metres of the map search around a clock-in point: the team's sign-out search
     * radius.
     */
    public static int getSearchRadius() {
        return app.team.settings.TeamPrefs.getSignOutSearchRadius();
    }

    /**
     * Rank of a slot's time point: work start before work end, anything else last.
     */
    public static int getTimePointOrder(String timePointType) {
        if (TextUtils.equals(timePointType, "START")) {
            return 0;
        }
        if (TextUtils.equals(timePointType, "END")) {
            return 1;
        }
        return 2;
    }

    /**
     * Rank of a clock-in action: in before out, anything else last.
     */
    public static int getActionOrder(String actionType) {
        if (TextUtils.equals(actionType, "IN")) {
            return 0;
        }
        if (TextUtils.equals(actionType, "OUT")) {
            return 1;
        }
        return 2;
    }

    /**
     * The day of a clock-in, e.g. 2024-03-08.
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /** The home's date line, e.g. "2024-05-06 Mon". */
    public static String formatAttendDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd EEE", Locale.getDefault()).format(new Date(time));
    }

    /**
     * A remark on one line: line breaks become spaces, surrounding blanks are dropped, null gives
     * "".
     */
    public static String formatRemark(String remark) {
        if (remark == null) {
            return "";
        }
        return remark.replaceAll("[\\r\\n]+", " ").trim();
    }

    /**
     * The server's message for a failed request; "" for a null or successful response.
     */
    public static String getErrorMsg(Response<?> response) {
        NetworkException error = response == null ? null : response.getError();
        if (error == null) {
            return "";
        }
        String msg = error.getErrorMessage();
        return msg == null ? "" : msg;
    }

    /**
     * The error code of a failed request; 0 for a null or successful response.
     */
    public static int getErrorCode(Response<?> response) {
        NetworkException error = response == null ? null : response.getError();
        return error == null ? 0 : error.getErrorCode();
    }

    /** The photos of pathList not uploaded yet (without an address); empty for null. */
    public static List<PhotoUrl> getUploadList(List<PhotoUrl> pathList) {
        List<PhotoUrl> list = new ArrayList<>();
        if (pathList != null) {
            for (PhotoUrl photo : pathList) {
                if (TextUtils.isEmpty(photo.getOriginUrl())) {
                    list.add(photo);
                }
            }
        }
        return list;
    }

    /** The addresses of uploaded photos, in order. */
    public static List<String> toUrlList(List<PhotoUrl> photos) {
        List<String> urls = new ArrayList<>();
        for (PhotoUrl photo : photos) {
            urls.add(photo.getOriginUrl());
        }
        return urls;
    }

    /** The device time zone's offset from UTC in milliseconds. */
    public static int getRawOffset() {
        return TimeZone.getDefault().getRawOffset();
    }

    /** A time of day, e.g. 09:00. */
    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** The planned time of a clock point. */
    public static String formatWorkTime(long workTime) {
        return formatTime(workTime);
    }

    /** The time a row was clocked. */
    public static String formatClockInTime(ClockInData data) {
        return formatTime(data.getClockInTime());
    }

    /** Why a point needs no clock-in: leave wins over a trip, a trip over going out. */
    public static String getNoNeedClockInText(boolean hasLeave, boolean hasTravel, boolean hasGoOut, long workTime) {
        if (hasLeave) {
            return ResourceUtils.getString(R.string.sa_tip_on_leave);
        }
        if (hasTravel) {
            return ResourceUtils.getString(R.string.sa_tip_on_travel);
        }
        if (hasGoOut) {
            return ResourceUtils.getString(R.string.sa_tip_go_out);
        }
        return ResourceUtils.getString(R.string.sa_tip_no_need_clock_in);
    }

    /** A point that may be clocked now and is not yet: when it is due. */
    public static String getUnclockedTimeText(ClockInData data) {
        return ResourceUtils.formatString(R.string.sa_tip_unclocked, formatWorkTime(data.getWorkTime()));
    }

    /** "Clock in" or "Clock out"; with many points the planned time tells them apart. */
    public static String getPointName(ClockInData data, boolean manyPoints) {
        String name = ResourceUtils.getString(TextUtils.equals(data.getType(), "OUT") ? R.string.sa_point_clock_out : R.string.sa_point_clock_in);
        return manyPoints ? name + " " + formatWorkTime(data.getWorkTime()) : name;
    }

    /** Where a photo clock-in was made. */
    public static String getPhotoAddress(ClockInData data) {
        return data.getSignOutPositionDetail();
    }

    /** A point not clocked shows no clock type. */
    public static boolean shouldHideClockType(ClockInData data) {
        return data.getClockInTime() <= 0;
    }

    /**
     * The rows the home list shows: all when expanded; else the overtime flows after the first
     * are left out.
     */
    public static List<ClockInData> filterVisible(boolean expanded, List<ClockInData> list) {
        List<ClockInData> visible = new ArrayList<>();
        for (ClockInData data : list) {
            if (expanded || !TextUtils.equals(data.getType(), "OVER_TIME") || data.getOverTimeFlowIndex() == 0) {
                visible.add(data);
            }
        }
        return visible;
    }

    /** A clock-in made outside any scheduled point (a free clock-in). */
    public static boolean isFreeClockIn(ClockInData data) {
        return TextUtils.equals(data.getType(), "FREE");
    }

    /** Shows the photos of an offline clock-in from their files on the device. */
    public static void previewPhoto(Activity activity, com.galvonex.attendance.data.SAOfflinePhotoData data) {
        ArrayList<ru.truba.touchgallery.bean.ImageInfo> images = new ArrayList<>();
        if (data.getLocalPathList() != null) {
            for (String path : data.getLocalPathList()) {
                ru.truba.touchgallery.bean.ImageInfo info = new ru.truba.touchgallery.bean.ImageInfo();
                info.localPath = path;
                images.add(info);
            }
        }
        com.melvenix.android.ui.activity.MultiImagesFrameActivity.start(activity, null, images, 0, true, null);
    }

    /** The colour of a "#RRGGBB" text, -1 when the text is empty or no colour. */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return -1;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /** The day of a shift with its weekday, e.g. 03-08 Fri. */
    public static String formatDay(long time) {
        return new SimpleDateFormat("MM-dd EEE", Locale.getDefault()).format(new Date(time));
    }

    /** The rows of the shift list last loaded, as kept by the provider. */
    public static List<ClockInData> buildLocalClockList(AttendDataProvider provider) {
        SAShiftListData data = provider.getAttendData();
        return data == null || data.getClockList() == null ? new ArrayList<>() : new ArrayList<>(data.getClockList());
    }

    /**
     * The rows of a loaded shift list. Sets the provider's timers: the list is loaded again when
     * its next point falls due, the shift at the start of the next day.
     */
    public static List<ClockInData> buildClockList(AttendDataProvider provider,
            SAttendShiftListResult result) {
        List<ClockInData> list = new ArrayList<>();
        if (result == null || result.getData() == null) {
            return list;
        }
        if (result.getData().getClockList() != null) {
            list.addAll(result.getData().getClockList());
        }
        long now = AppConfig.getInstance().getServerTime();
        long nextPoint = -1;
        for (ClockInData data : list) {
            if (data.getWorkTime() > now && (nextPoint < 0 || data.getWorkTime() < nextPoint)) {
                nextPoint = data.getWorkTime();
            }
        }
        provider.setListRefreshTime(nextPoint);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, 1);
        provider.setClassRefreshTime(day.getTimeInMillis());
        return list;
    }

    /** The names of the WiFis, joined by ", "; "" for none. */
    public static String joinWifiNames(List<SAWifiHint> wifiList) {
        StringBuilder names = new StringBuilder();
        if (wifiList != null) {
            for (SAWifiHint hint : wifiList) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(hint.getSsid());
            }
        }
        return names.toString();
    }

    /** The name of the first place whose radius holds the point, null when none does. */
    public static String matchGpsRange(double lat, double lng, List<SAGpsRange> gpsList) {
        if (gpsList == null) {
            return null;
        }
        float[] distance = new float[1];
        for (SAGpsRange range : gpsList) {
            Location.distanceBetween(lat, lng, range.getLat(), range.getLng(), distance);
            if (distance[0] <= range.getRadius()) {
                return range.getName();
            }
        }
        return null;
    }

    /** The short form of a location's address: its place name, or the address when it has none. */
    public static String getSimpleAddress(YZJLocation location) {
        if (location == null) {
            return null;
        }
        return TextUtils.isEmpty(location.getFeatureName()) ? location.getAddress() : location.getFeatureName();
    }

    /**
     * The address an outside clock-in at location is sent with: the matched WiFis' names when a
     * WiFi of the group is connected, else the place; null without a valid location.
     */
    public static SAFeatureData getFeatureData(YZJLocation location,
            AttendDataProvider provider) {
        if (!LocationUtils.isValid(location)) {
            return null;
        }
        GPSWifiState state = provider.getGpsWifiState(location);
        boolean wifi = state == GPSWifiState.WIFI_ONLY_OK
                || state == GPSWifiState.BOTH_GPS_FAIL_WIFI_OK
                || state == GPSWifiState.BOTH_GPS_OK_WIFI_OK;
        return new SAFeatureData(wifi ? joinWifiNames(provider.getWifiList()) : location.getFeatureName(),
                location.getAddress(), getSimpleAddress(location), wifi);
    }

    /**
     * Asks the server for the user's attendance group config: supported when a valid one comes
     * back (data is the config), else false with the error text.
     */
    public static void checkSmartAttendSupport(final callback.ResultCallback callback) {
        NetManager.getInstance().sendRequest(new SAttGetConfigRequest(new Response.ResponseCallback<SAttendConfig>() {
            @Override
            protected void onSuccess(SAttendConfig config) {
                callback.onResult(config != null && config.isValid(), config, null);
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.onResult(false, null, e.getErrorMessage());
            }
        }));
    }
}
