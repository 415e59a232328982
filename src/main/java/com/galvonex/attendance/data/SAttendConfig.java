package com.galvonex.attendance.data;

import android.text.TextUtils;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * The user's attendance group settings as the server sends them; kept by ClockRecordHelper and
 * checked against the server by its group id and version.
 */
public class SAttendConfig implements IProguardKeeper, Serializable {
    private String groupId;
    private int groupVersion;
    private boolean canSignPhoto;
    /** The places and WiFis that count as inside. */
    private List<SAGpsRange> gpsList;
    private List<SAWifiHint> wifiList;
    private SAClockSetting clockSetting;
    /** 0 or less: outside clock-ins are sent at once; more: they go through a photo. */
    private int outsideClockMode;
    /** Inner clock-ins need a photo / a face compare; clock-ins without rule need a face compare. */
    private boolean forcePhoto;
    private boolean innerFaceRequired;
    private boolean noneRuleFaceRequired;
    private boolean remarkDisabled;
    /** The coordinate system the group's places are given in, e.g. "gcj02". */
    private String coordType;

    /** A config without a group is no config. */
    public boolean isValid() {
        return !TextUtils.isEmpty(groupId);
    }

    public String getGroupId() {
        return groupId;
    }

    public int getGroupVersion() {
        return groupVersion;
    }

    public boolean getCanSignPhoto() {
        return canSignPhoto;
    }

    public List<SAGpsRange> getGpsList() {
        return gpsList;
    }

    public List<SAWifiHint> getWifiList() {
        return wifiList;
    }

    public SAClockSetting getClockSetting() {
        return clockSetting;
    }

    public int getOutsideClockMode() {
        return outsideClockMode;
    }

    public boolean isForcePhoto() {
        return forcePhoto;
    }

    public boolean isInnerFaceRequired() {
        return innerFaceRequired;
    }

    public boolean isNoneRuleFaceRequired() {
        return noneRuleFaceRequired;
    }

    public boolean isRemarkDisabled() {
        return remarkDisabled;
    }

    public String getCoordType() {
        return coordType;
    }
}
