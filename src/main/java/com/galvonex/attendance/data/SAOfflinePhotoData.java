package com.galvonex.attendance.data;

import java.io.Serializable;
import java.util.List;

/**
 * A clock-in made offline, kept with its photos until it is uploaded. status: 0 ready, 1 uploading,
 * 2 uploaded, 3 network failure, 4 rejected by the server (uploadErrMsg says why), 5 local photo
 * lost.
 */
public class SAOfflinePhotoData implements Serializable {
    private String clockId;
    private long clockTime;
    private String actionType;
    private String remark;
    private List<String> localPathList;
    private List<String> photoIds;
    private int status;
    private String uploadErrMsg;
    private boolean showDate;

    /** The id of the stored record (SAOfflinePhotoEntity) this row shows. */
    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    public long getClockTime() {
        return clockTime;
    }

    public void setClockTime(long clockTime) {
        this.clockTime = clockTime;
    }

    /**
     * "IN" or "OUT" (an out-of-office clock-in).
     */
    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The photos taken, as local files.
     */
    public List<String> getLocalPathList() {
        return localPathList;
    }

    public void setLocalPathList(List<String> localPathList) {
        this.localPathList = localPathList;
    }

    /**
     * Server ids of the photos uploaded so far.
     */
    public List<String> getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(List<String> photoIds) {
        this.photoIds = photoIds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUploadErrMsg() {
        return uploadErrMsg;
    }

    public void setUploadErrMsg(String uploadErrMsg) {
        this.uploadErrMsg = uploadErrMsg;
    }

    /**
     * True for the first record of a day, which shows the date above it.
     */
    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }
}
