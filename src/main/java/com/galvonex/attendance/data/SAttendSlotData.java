/*
 * Models one clock-in slot of an attendance day: its point index and name, scheduled start and end
 * times, the actual clock-in time, result type and text, photos, and flags for leave, travel and
 * going out. Instances are built from a SARecentInfo record by toSlotData and passed between
 * Android components as a Parcelable or a Serializable. Lists of them are ordered through
 * compareTo. isRealNoNeedClockIn folds the result type and the flags into one answer on whether
 * the slot asks for a clock-in. The Parcel constructor and writeToParcel must stay in step field
 * by field.
 */
package com.galvonex.attendance.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.room.cloudATT.SARecentInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Comparable gives slots a natural order, so sorting a list lines them up by point, then
 * time-point rank, then clock-in time, then action rank.
 */
public class SAttendSlotData implements IProguardKeeper, Serializable, Parcelable,Comparable<SAttendSlotData> {
    /**
     * toSlotData never sets id, so a slot built that way keeps null here until setId is called; it
     * is still written to and read from the Parcel.
     */
    private String id;
    private String actionType;
    /**
     * 打卡结果类型
     */
    private String clockInResultType;

    /**
     * Compared as a plain long in compareTo, so slots that share point and time-point rank are
     * ordered by this value, smallest first.
     */
    private long clockInTime;
    private boolean faceRecognition;
    private ArrayList<String> photoIds;

    /**
     * 时间点类型
     */
    private String timePointType;
    /**
     * 工作时间
     */
    private long workTime;
    /**
     * 上班时间
     */
    private long startWorkTime;
    private String signOutPositionDetail;
    /**
     * 打卡点索引
     */
    private int pointIndex;
    private String pointName;
    /**
     * 是否需要打卡
     */
    private boolean needClockIn;

    /**
     * 结束时间
     */
    private long endWorkTime;

    /**
     * 打卡结果描述
     */
    private String clockInResultDesc;

    /**
     * 打卡来源
     */
    private String signSource;

    private String remark;

    /**
     * 是否请假
     */
    private boolean hasLeave;

    /**
     * Held as an int, not a boolean: isRealNoNeedClockIn treats only the value 1 as set, so 0, 2
     * or any other number counts as no travel; hasGoOut below works the same way.
     */
    private int hasTravel;
    private int hasGoOut;

    /**
     * toSlotData does not copy this, so it stays 0 for slots built that way; it is still carried
     * through the Parcel as the last int.
     */
    private int status;

    public SAttendSlotData() {
    }

    /**
     * Copies the fields of the given record one by one. A null input gives null rather than an
     * empty slot, so callers must check the result. id and status are not copied and keep their
     * defaults.
     */
    public static SAttendSlotData toSlotData(SARecentInfo recentInfo){
        if (recentInfo == null){
            return null;
        }
        SAttendSlotData slotData = new SAttendSlotData();
        slotData.setActionType(recentInfo.getActionType());
        slotData.setClockInTime(recentInfo.getClockInTime());
        slotData.setPhotoIds(recentInfo.getPhotoIds());
        slotData.setClockInResultType(recentInfo.getClockInResultType());
        slotData.setNeedClockIn(recentInfo.isNeedClockIn());
        slotData.setPointIndex(recentInfo.getPointIndex());
        slotData.setPointName(recentInfo.getPointName());
        slotData.setSignOutPositionDetail(recentInfo.getSignOutPositionDetail());
        slotData.setClockInResultType(recentInfo.getClockInResultType());
        slotData.setStartWorkTime(recentInfo.getStartWorkTime());
        slotData.setEndWorkTime(recentInfo.getEndWorkTime());
        slotData.setWorkTime(recentInfo.getWorkTime());
        slotData.setTimePointType(recentInfo.getTimePointType());
        slotData.setClockInResultDesc(recentInfo.getClockInResultDesc());
        slotData.setSignSource(recentInfo.getSignSource());
        slotData.setRemark(recentInfo.getRemark());
        slotData.setFaceRecognition(recentInfo.isFaceRecognition());
        slotData.setHasLeave(recentInfo.getHasLeave());
        slotData.setHasTravel(recentInfo.getHasTravel());
        slotData.setHasGoOut(recentInfo.getHasGoOut());
        return slotData;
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

    /**
     * Reads fields in exactly the order writeToParcel writes them. The Parcel carries no field
     * names, so a field added, removed or moved in only one of the two methods shifts every later
     * read and yields wrong values.
     */
    protected SAttendSlotData(Parcel in) {
        id = in.readString();
        actionType = in.readString();
        clockInResultType = in.readString();
        clockInTime = in.readLong();
        // Booleans travel as one byte: any nonzero byte reads back as true, matching the 1 or 0
        // that writeToParcel writes.
        faceRecognition = in.readByte() != 0;
        photoIds = in.createStringArrayList();
        timePointType = in.readString();
        workTime = in.readLong();
        startWorkTime = in.readLong();
        signOutPositionDetail = in.readString();
        pointIndex = in.readInt();
        pointName = in.readString();
        needClockIn = in.readByte() != 0;
        endWorkTime = in.readLong();
        clockInResultDesc = in.readString();
        signSource = in.readString();
        remark = in.readString();
        hasLeave = in.readByte() != 0;
        hasTravel = in.readInt();
        hasGoOut = in.readInt();
        status = in.readInt();
    }

    /**
     * True as soon as any one condition holds: the result type equals NO_NEED_CLOCK_IN,
     * needClockIn is false, leave is taken, or hasTravel or hasGoOut equals 1. For example, a slot
     * with needClockIn true, no leave, hasTravel 0 and hasGoOut 1 gives true. TextUtils.equals
     * accepts a null result type, which simply fails that first test.
     */
    public boolean isRealNoNeedClockIn(){
        return TextUtils.equals(getClockInResultType(),"NO_NEED_CLOCK_IN") || 
                !needClockIn || 
                hasLeave ||
                hasTravel == 1 ||
                hasGoOut == 1;
    }

    /**
     * Four keys, each used only when all earlier ones tie: pointIndex, the rank AttendUtils gives
     * timePointType, clockInTime, then the rank AttendUtils gives actionType. For example, slots
     * with pointIndex 2 and 1 sort the 1 first whatever their times. Two slots both at index 1
     * with equal time-point rank and clock-in times 500 and 300 sort the 300 one first. The result
     * is 0 only when all four keys tie.
     */
    @Override
    public int compareTo(SAttendSlotData o) {
        int result = Integer.compare(getPointIndex(), o.getPointIndex());
        if (result == 0) {
            // Ranks come from AttendUtils instead of comparing the type strings, so the order
            // follows that helper's mapping, not alphabetical order.
            result = Integer.compare(AttendUtils.getTimePointOrder(getTimePointType()), AttendUtils.getTimePointOrder(o.getTimePointType()));
        }
        if (result == 0) {
            result = Long.compare(getClockInTime(), o.getClockInTime());
        }
        if (result == 0) {
            result = Integer.compare(AttendUtils.getActionOrder(getActionType()), AttendUtils.getActionOrder(o.getActionType()));
        }
        return result;
    }

    /**
     * The write order defines the Parcel layout that the Parcel constructor reads back; keep both
     * sequences identical when fields change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(actionType);
        dest.writeString(clockInResultType);
        dest.writeLong(clockInTime);
        dest.writeByte((byte) (faceRecognition ? 1 : 0));
        dest.writeStringList(photoIds);
        dest.writeString(timePointType);
        dest.writeLong(workTime);
        dest.writeLong(startWorkTime);
        dest.writeString(signOutPositionDetail);
        dest.writeInt(pointIndex);
        dest.writeString(pointName);
        dest.writeByte((byte) (needClockIn ? 1 : 0));
        dest.writeLong(endWorkTime);
        dest.writeString(clockInResultDesc);
        dest.writeString(signSource);
        dest.writeString(remark);
        dest.writeByte((byte) (hasLeave ? 1 : 0));
        dest.writeInt(hasTravel);
        dest.writeInt(hasGoOut);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * Parcel, so its name and modifiers must stay as they are.
     */
    public static final Creator<SAttendSlotData> CREATOR = new Creator<SAttendSlotData>() {
        @Override
        public SAttendSlotData createFromParcel(Parcel in) {
            return new SAttendSlotData(in);
        }

        @Override
        public SAttendSlotData[] newArray(int size) {
            return new SAttendSlotData[size];
        }
    };

    public String getActionType() {
        return actionType;
    }

    public String getClockInResultDesc() {
        return clockInResultDesc;
    }

    public String getClockInResultType() {
        return clockInResultType;
    }

    public long getClockInTime() {
        return clockInTime;
    }

    public long getEndWorkTime() {
        return endWorkTime;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getPhotoIds() {
        return photoIds;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public String getPointName() {
        return pointName;
    }

    public String getSignOutPositionDetail() {
        return signOutPositionDetail;
    }

    public long getStartWorkTime() {
        return startWorkTime;
    }

    public String getTimePointType() {
        return timePointType;
    }

    public long getWorkTime() {
        return workTime;
    }

    public boolean isFaceRecognition() {
        return faceRecognition;
    }

    public boolean isHasLeave() {
        return hasLeave;
    }

    public boolean isNeedClockIn() {
        return needClockIn;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setClockInResultDesc(String clockInResultDesc) {
        this.clockInResultDesc = clockInResultDesc;
    }

    public void setClockInResultType(String clockInResultType) {
        this.clockInResultType = clockInResultType;
    }

    public void setClockInTime(long clockInTime) {
        this.clockInTime = clockInTime;
    }

    public void setEndWorkTime(long endWorkTime) {
        this.endWorkTime = endWorkTime;
    }

    public void setFaceRecognition(boolean faceRecognition) {
        this.faceRecognition = faceRecognition;
    }

    public void setHasLeave(boolean hasLeave) {
        this.hasLeave = hasLeave;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNeedClockIn(boolean needClockIn) {
        this.needClockIn = needClockIn;
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getPhotoIds.
     */
    public void setPhotoIds(ArrayList<String> photoIds) {
        this.photoIds = photoIds;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setSignOutPositionDetail(String signOutPositionDetail) {
        this.signOutPositionDetail = signOutPositionDetail;
    }

    public void setStartWorkTime(long startWorkTime) {
        this.startWorkTime = startWorkTime;
    }

    public void setTimePointType(String timePointType) {
        this.timePointType = timePointType;
    }

    public void setWorkTime(long workTime) {
        this.workTime = workTime;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SAttendSlotData{" +
                "id='" + id + '\'' +
                ", actionType='" + actionType + '\'' +
                ", clockInResultType='" + clockInResultType + '\'' +
                ", clockInTime=" + clockInTime +
                ", faceRecognition=" + faceRecognition +
                ", photoIds=" + photoIds +
                ", timePointType='" + timePointType + '\'' +
                ", workTime=" + workTime +
                ", startWorkTime=" + startWorkTime +
                ", signOutPositionDetail='" + signOutPositionDetail + '\'' +
                ", pointIndex=" + pointIndex +
                ", pointName='" + pointName + '\'' +
                ", needClockIn=" + needClockIn +
                ", endWorkTime=" + endWorkTime +
                ", clockInResultDesc='" + clockInResultDesc + '\'' +
                ", signSource='" + signSource + '\'' +
                ", remark='" + remark + '\'' +
                ", hasLeave=" + hasLeave +
                "\', hasTravel=" + hasTravel +
                '}';
    }
}
