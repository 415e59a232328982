package com.galvonex.checkin.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One WiFi network a check-in group accepts: its name (SSID) and access point address (BSSID).
 */
public class DWifiAttendSetsBean implements Parcelable {

    private final String ssid;
    private final String bssid;

    public DWifiAttendSetsBean(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
    }

    protected DWifiAttendSetsBean(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DWifiAttendSetsBean> CREATOR = new Creator<DWifiAttendSetsBean>() {
        @Override
        public DWifiAttendSetsBean createFromParcel(Parcel in) {
            return new DWifiAttendSetsBean(in);
        }

        @Override
        public DWifiAttendSetsBean[] newArray(int size) {
            return new DWifiAttendSetsBean[size];
        }
    };
}
