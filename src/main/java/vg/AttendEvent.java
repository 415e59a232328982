package vg;

import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.data.wrap.SAttendResult;

/**
 * Posted when a clock-in was made away from the home screen: its source (3 = a clock form), whether
 * it was only saved on the device, its time, and the submit result with its approval status.
 */
public class AttendEvent {
    private int source;
    private boolean offline;
    private long clockInTime;
    private SAttendResult result;
    private int approvalStatus;
    private SAOfflinePhotoData photoData;

    public void setSource(int source) {
        this.source = source;
    }

    public int getType() {
        return source;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isLocalNotify() {
        return offline;
    }

    public void setClockInTime(long clockInTime) {
        this.clockInTime = clockInTime;
    }

    public long getSignTime() {
        return clockInTime;
    }

    public void setResult(SAttendResult result) {
        this.result = result;
    }

    public SAttendResult getAttendResult() {
        return result;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    /** The offline clock-in whose upload state changed (status as in SAOfflinePhotoData). */
    public SAOfflinePhotoData getPhotoData() {
        return photoData;
    }

    public void setPhotoData(SAOfflinePhotoData photoData) {
        this.photoData = photoData;
    }
}
