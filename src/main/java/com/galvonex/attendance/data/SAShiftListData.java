package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * The day's shift of the user: the shift, the clock points with what was clocked at them, the
 * clock type the user may do now and the overtime flows.
 */
public class SAShiftListData implements IProguardKeeper {
    private SAClassInfo classInfo;
    private List<ClockInData> clockList;
    private int opType;
    private List<SAOverTimeInfo> overTimeRecord;

    public SAClassInfo getClassInfo() {
        return classInfo;
    }

    public List<ClockInData> getClockList() {
        return clockList;
    }

    public int getOpType() {
        return opType;
    }

    public List<SAOverTimeInfo> getOverTimeRecord() {
        return overTimeRecord;
    }
}
