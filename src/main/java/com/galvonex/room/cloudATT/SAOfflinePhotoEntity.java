package com.galvonex.room.cloudATT;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A photo taken for a sign-in while offline, kept in the "offline_photo_records" table until it is
 * uploaded. The fake* columns (schema version 6) hold the server's verdict on a suspect photo.
 */
@Entity(tableName = "offline_photo_records")
public class SAOfflinePhotoEntity {

    @PrimaryKey(autoGenerate = true)
    public long id;

    public String clockId;
    public String remark;
    public String actionType;
    public long clockInTime;
    public int rawOffset;
    public String groupId;
    public int groupVersion;
    public String signSource;
    public int uploadStatus;
    public String uploadMsg;
    public String token;
    public java.util.List<String> localPathList;
    public String fakeStatus;
    public String fakeReason;
    public String fakeJson;

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public long getClockInTime() {
        return clockInTime;
    }

    public void setClockInTime(long clockInTime) {
        this.clockInTime = clockInTime;
    }

    public void setRawOffset(int rawOffset) {
        this.rawOffset = rawOffset;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupVersion(int groupVersion) {
        this.groupVersion = groupVersion;
    }

    public void setSignSource(String signSource) {
        this.signSource = signSource;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setUploadMsg(String uploadMsg) {
        this.uploadMsg = uploadMsg;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLocalPathList(java.util.List<String> localPathList) {
        this.localPathList = localPathList;
    }

    public void setFakeStatus(String fakeStatus) {
        this.fakeStatus = fakeStatus;
    }

    public void setFakeReason(String fakeReason) {
        this.fakeReason = fakeReason;
    }

    public void setFakeJson(String fakeJson) {
        this.fakeJson = fakeJson;
    }
}
