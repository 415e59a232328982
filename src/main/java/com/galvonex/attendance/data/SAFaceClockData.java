package com.galvonex.attendance.data;

import com.galvonex.location.data.YZJLocation;

import java.io.Serializable;

/**
 * What a clock-in waiting for a face compare carries through it: where, which kind (1 inner,
 * 0 without rule) and the remark.
 */
public class SAFaceClockData implements Serializable {
    public final YZJLocation location;
    public final int clockType;
    public final String clockReason;

    public SAFaceClockData(YZJLocation location, int clockType, String clockReason) {
        this.location = location;
        this.clockType = clockType;
        this.clockReason = clockReason;
    }
}
