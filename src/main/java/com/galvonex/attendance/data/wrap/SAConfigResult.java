package com.galvonex.attendance.data.wrap;

import com.galvonex.attendance.data.SAttendConfig;

/**
 * The attendance group config as the home screen gets it; no data when loading failed.
 */
public class SAConfigResult extends BaseResultWrap<SAttendConfig> {

    public SAConfigResult(SAttendConfig data) {
        super(data);
    }
}
