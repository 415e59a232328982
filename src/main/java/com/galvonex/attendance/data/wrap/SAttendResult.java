package com.galvonex.attendance.data.wrap;

import com.galvonex.attendance.controll.DAttendBtnState;

/**
 * Result of one clock-in submit: the record the server made, its approval status and the button
 * state it was made from.
 */
public class SAttendResult extends BaseResultWrap<String> {
    private int approvalStatus;
    private DAttendBtnState attendState;

    public SAttendResult(String clockId, int approvalStatus, DAttendBtnState attendState) {
        super(clockId);
        this.approvalStatus = approvalStatus;
        this.attendState = attendState;
    }

    public String getClockId() {
        return getData();
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public DAttendBtnState getAttendState() {
        return attendState;
    }
}
