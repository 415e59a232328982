package com.galvonex.attendance.util;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import com.galvonex.attendance.data.external.PhotoUrl;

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
}
