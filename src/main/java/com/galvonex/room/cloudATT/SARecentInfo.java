package com.galvonex.room.cloudATT;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A recent sign-in (clock-in) record kept in the "recent_att_records" table, so the attendance
 * home can show today's records without the network. Times are epoch milliseconds.
 */
@Entity(tableName = "recent_att_records")
public class SARecentInfo {

    @PrimaryKey
    @NonNull
    private String id = "";
    private String actionType;
    private long clockInTime;
    @TypeConverters(PhotoIdsConverter.class)
    private ArrayList<String> photoIds;
    private String clockInResultType;
    private String clockInResultDesc;
    private boolean needClockIn;
    private int pointIndex;
    private String pointName;
    private String signOutPositionDetail;
    private long startWorkTime;
    private long endWorkTime;
    private long workTime;
    private String timePointType;
    private String signSource;
    private String remark;
    private boolean faceRecognition;
    private boolean hasLeave;
    private int hasTravel;
    private int hasGoOut;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getActionType() {
        return actionType;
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

    public ArrayList<String> getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(ArrayList<String> photoIds) {
        this.photoIds = photoIds;
    }

    public String getClockInResultType() {
        return clockInResultType;
    }

    public void setClockInResultType(String clockInResultType) {
        this.clockInResultType = clockInResultType;
    }

    public String getClockInResultDesc() {
        return clockInResultDesc;
    }

    public void setClockInResultDesc(String clockInResultDesc) {
        this.clockInResultDesc = clockInResultDesc;
    }

    public boolean isNeedClockIn() {
        return needClockIn;
    }

    public void setNeedClockIn(boolean needClockIn) {
        this.needClockIn = needClockIn;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getSignOutPositionDetail() {
        return signOutPositionDetail;
    }

    public void setSignOutPositionDetail(String signOutPositionDetail) {
        this.signOutPositionDetail = signOutPositionDetail;
    }

    public long getStartWorkTime() {
        return startWorkTime;
    }

    public void setStartWorkTime(long startWorkTime) {
        this.startWorkTime = startWorkTime;
    }

    public long getEndWorkTime() {
        return endWorkTime;
    }

    public void setEndWorkTime(long endWorkTime) {
        this.endWorkTime = endWorkTime;
    }

    public long getWorkTime() {
        return workTime;
    }

    public void setWorkTime(long workTime) {
        this.workTime = workTime;
    }

    public String getTimePointType() {
        return timePointType;
    }

    public void setTimePointType(String timePointType) {
        this.timePointType = timePointType;
    }

    public String getSignSource() {
        return signSource;
    }

    public void setSignSource(String signSource) {
        this.signSource = signSource;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isFaceRecognition() {
        return faceRecognition;
    }

    public void setFaceRecognition(boolean faceRecognition) {
        this.faceRecognition = faceRecognition;
    }

    public boolean getHasLeave() {
        return hasLeave;
    }

    public void setHasLeave(boolean hasLeave) {
        this.hasLeave = hasLeave;
    }

    public int getHasTravel() {
        return hasTravel;
    }

    public void setHasTravel(int hasTravel) {
        this.hasTravel = hasTravel;
    }

    public int getHasGoOut() {
        return hasGoOut;
    }

    public void setHasGoOut(int hasGoOut) {
        this.hasGoOut = hasGoOut;
    }

    /** Stores the photo id list as one comma-separated column. */
    public static class PhotoIdsConverter {

        @TypeConverter
        public static String fromList(ArrayList<String> ids) {
            return ids == null ? null : TextUtils.join(",", ids);
        }

        @TypeConverter
        public static ArrayList<String> toList(String joined) {
            if (joined == null) {
                return null;
            }
            if (joined.isEmpty()) {
                return new ArrayList<>();
            }
            return new ArrayList<>(Arrays.asList(joined.split(",")));
        }
    }
}
