package com.galvonex.checkin.homepage.model;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the check-in home page (daily attendance) of the user's current company.
 */
public final class CheckInNavigator {

    static final String HOME_PAGE = "com.galvonex.checkin.homepage.DailyAttendHomePageActivity";

    private CheckInNavigator() {
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, HOME_PAGE));
    }
}
