package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

/**
 * An approved overtime flow of the day, from its start to its end time.
 */
public class SAOverTimeInfo implements IProguardKeeper {
    private long cloudFlowStartTime;
    private long cloudFlowEndTime;
}
