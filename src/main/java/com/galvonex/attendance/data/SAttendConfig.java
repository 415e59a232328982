package com.galvonex.attendance.data;

import android.text.TextUtils;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The user's attendance group settings as the server sends them; kept by ClockRecordHelper and
 * checked against the server by its group id and version.
 */
public class SAttendConfig implements IProguardKeeper, Serializable {
    private String groupId;
    private int groupVersion;
    private boolean canSignPhoto;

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
}
