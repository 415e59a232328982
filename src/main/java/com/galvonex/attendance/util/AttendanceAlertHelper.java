package com.galvonex.attendance.util;

import android.app.Activity;

import db.ActivityUtils;

/**
 * UI helpers of the attendance screens.
 */
public class AttendanceAlertHelper {

    /** Whether the home screen's location came late (no fix 2 s after locating began). */
    private static volatile boolean locationLate;

    public static void setLocationLate(boolean late) {
        locationLate = late;
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideSoftInput(Activity activity) {
        ActivityUtils.hideSoftInput(activity);
    }
}
