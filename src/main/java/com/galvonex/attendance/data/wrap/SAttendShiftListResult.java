package com.galvonex.attendance.data.wrap;

import com.galvonex.attendance.data.SAShiftListData;

/**
 * The day's shift and clock list as the home screen gets it; no data when loading failed.
 */
public class SAttendShiftListResult extends BaseResultWrap<SAShiftListData> {

    public SAttendShiftListResult(SAShiftListData data) {
        super(data);
    }
}
