package com.galvonex.attendance.data.wrap;

import com.galvonex.location.data.YZJLocation;

/**
 * The location a clock-in is made at, as the home screen gets it; null when locating failed.
 */
public class ClockLocResult extends BaseResultWrap<YZJLocation> {

    public ClockLocResult(YZJLocation data) {
        super(data);
    }
}
