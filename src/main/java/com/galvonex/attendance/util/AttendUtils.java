package com.galvonex.attendance.util;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.data.external.PhotoUrl;
import com.yhej.yzj.R;

import db.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
}
