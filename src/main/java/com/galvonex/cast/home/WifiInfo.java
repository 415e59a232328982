package com.galvonex.cast.home;

/**
 * The Wi-Fi the phone is on, as the cast screens show it.
 */
public class WifiInfo {

    public enum Status {
        /** On a Wi-Fi whose name is known. */
        YES,
        /** Not on a Wi-Fi. */
        NO,
        /** On a Wi-Fi whose name cannot be read (e.g. no location permission). */
        NO_NAME
    }

    private final Status status;
    private final String ssid;

    public WifiInfo(Status status, String ssid) {
        this.status = status;
        this.ssid = ssid;
    }

    public Status getStatus() {
        return status;
    }

    public String getSsid() {
        return ssid;
    }
}
