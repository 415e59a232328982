package com.galvonex.checkin.homepage;

import com.galvonex.checkin.data.DWifiAttendSetsBean;

import java.util.List;

/**
 * What the check-in home screen offers to its tips bar: the WiFi networks of the user's check-in
 * group, and a new location attempt.
 */
public interface CheckinHomeController {

    /**
     * The WiFi networks check-in accepts; an ArrayList, so it can go into an Intent as is.
     */
    List<DWifiAttendSetsBean> getWifiAttendSets();

    /**
     * Starts locating the user again after a failed attempt.
     */
    void relocate();
}
