package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the smart-attendance home list: a clock point of the day (IN/OUT), an empty day
 * (EMPTY), an overtime flow (OVER_TIME) or the overtime expand row (OVER_TIME_OP).
 */
public class ClockInData implements IProguardKeeper, Serializable {
    private String type;
    private long workTime;
    private long clockInTime;
    private int hitTimeExceed;
    private String clockInResultType;
    private String clockInResultDesc;
    private String signSource;
    private String signOutPositionDetail;
    private List<String> photoIds;
    private boolean hasLeave;
    private int hasTravel;
    private int hasGoOut;
    private boolean realNoNeedClockIn;
    private boolean highLight;
    private boolean needBlink;
    private int totalOverTimeFlowSize;
    private int overTimeFlowIndex;
    private boolean overTimeShouldClockIn;
    private long cloudFlowStartTime;
    private long cloudFlowEndTime;

    public String getType() {
        return type;
    }

    public long getWorkTime() {
        return workTime;
    }

    public long getClockInTime() {
        return clockInTime;
    }

    /** 0: the clock point is not reached yet, 1: it may be clocked now, 2: it has passed. */
    public int getHitTimeExceed() {
        return hitTimeExceed;
    }

    public String getClockInResultType() {
        return clockInResultType;
    }

    public String getClockInResultDesc() {
        return clockInResultDesc;
    }

    public String getSignSource() {
        return signSource;
    }

    public String getSignOutPositionDetail() {
        return signOutPositionDetail;
    }

    public List<String> getPhotoIds() {
        return photoIds;
    }

    public boolean isHasLeave() {
        return hasLeave;
    }

    public int getHasTravel() {
        return hasTravel;
    }

    public int getHasGoOut() {
        return hasGoOut;
    }

    public boolean isRealNoNeedClockIn() {
        return realNoNeedClockIn;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public boolean isNeedBlink() {
        return needBlink;
    }

    public void setNeedBlink(boolean needBlink) {
        this.needBlink = needBlink;
    }

    public int getTotalOverTimeFlowSize() {
        return totalOverTimeFlowSize;
    }

    public int getOverTimeFlowIndex() {
        return overTimeFlowIndex;
    }

    public boolean isOverTimeShouldClockIn() {
        return overTimeShouldClockIn;
    }

    public long getCloudFlowStartTime() {
        return cloudFlowStartTime;
    }

    public long getCloudFlowEndTime() {
        return cloudFlowEndTime;
    }
}
