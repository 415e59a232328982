package com.galvonex.attendance.controll;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * What the attendance module needs from the app: opening its light/mini app pages, login checks
 * and the safety state of the device. The app registers one implementation in ControllerHolder.
 */
public interface AttendanceController {

    /**
     * Sum of the SASafeEnvState values detected on this device (0 = none).
     */
    int getSafeEnvState();

    void openMiniApp(Activity context, String appId, String shortCode, String entranceName);

    void bindActivityView(Activity context, View view);

    /**
     * True when nobody is logged in; the user has then been sent to login and the caller stops.
     */
    boolean interceptIfNotLoggedIn(Activity context);

    void openLightApp(Context context, String appId, String appUrlBase, String entranceName);

    /**
     * Opens page path (e.g. "index.html#/record") of light app appId.
     */
    default void openPage(Activity context, String appId, String path, String title) {
        openLightApp(context, appId, path, title);
    }

    /**
     * Whether attendance can be used now, i.e. someone is logged in.
     */
    default boolean canHandle(Activity activity) {
        return !interceptIfNotLoggedIn(activity);
    }

    default void openWebView(Activity context, String appId, String url, String title) {
        openLightApp(context, appId, url, title);
    }

    /**
     * Shows the attendance guide over target; nothing by default.
     */
    default void showGuide(Activity context, View target) {
    }

    /**
     * Check-in status code: the device's safety state.
     */
    default int getStatus() {
        return getSafeEnvState();
    }
}
