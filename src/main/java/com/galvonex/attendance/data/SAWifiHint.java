package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * A WiFi of the attendance group that counts as inside when the phone is connected to it.
 */
public class SAWifiHint implements IProguardKeeper, Serializable {
    private String ssid;
    private String bssid;

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }
}
