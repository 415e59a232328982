package com.galvonex.attendance.controll;

/**
 * Where the phone is against the group's rules: still locating, no rule, or which of its places
 * (GPS) and WiFis matched when the group has one or both kinds.
 */
public enum GPSWifiState {
    LOADING,
    NONE_RULE,
    GPS_ONLY_OK,
    GPS_ONLY_FAIL,
    WIFI_ONLY_OK,
    WIFI_ONLY_FAIL,
    BOTH_GPS_OK_WIFI_OK,
    BOTH_GPS_OK_WIFI_FAIL,
    BOTH_GPS_FAIL_WIFI_OK,
    BOTH_GPS_FAIL_WIFI_FAIL
}
