package com.galvonex.attendance.data.wrap;

/**
 * The server's check of the clock-in device: whether it is the user's bound device; no data when
 * the check failed.
 */
public class SAEnvResult extends BaseResultWrap<Boolean> {

    public SAEnvResult(Boolean deviceBound) {
        super(deviceBound);
    }
}
