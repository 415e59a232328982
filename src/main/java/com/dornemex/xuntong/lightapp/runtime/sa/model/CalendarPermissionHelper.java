package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.app.Activity;

import permission.PermissionUtils;

/**
 * Runtime permission checks of the JS bridge: tells the callback whether every permission an
 * operation needs is granted.
 */
public class CalendarPermissionHelper {

    private static final CalendarPermissionHelper INSTANCE = new CalendarPermissionHelper();

    private CalendarPermissionHelper() {
    }

    public static CalendarPermissionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * onSuccess when all permissions are granted (or none is asked for), else onFail; asking the
     * user is left to the caller.
     */
    public void checkPermission(Activity activity, int requestCode, PermissionCallback callback, String... permissions) {
        if (permissions == null || permissions.length == 0
                || PermissionUtils.hasPermissions(activity, permissions)) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }

    public interface PermissionCallback {
        void onSuccess();

        void onFail();
    }
}
