package com.galvonex.attendance.util;

import android.app.Activity;

import db.ActivityUtils;

/**
 * UI helpers of the attendance screens.
 */
public class AttendanceAlertHelper {

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideSoftInput(Activity activity) {
        ActivityUtils.hideSoftInput(activity);
    }
}
