package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import permission.PermissionUtils;

/**
 * Runtime permissions of the JS bridge: checks them, or asks the user for them. The answer to a
 * request reaches the callback through handlePermissionResult, which the hosting screen calls
 * from its onRequestPermissionsResult.
 */
public class CalendarPermissionHelper {

    private static final CalendarPermissionHelper INSTANCE = new CalendarPermissionHelper();

    /** Callbacks of the requests still unanswered, by request code. */
    private final Map<Integer, PermissionCallback> pending = new HashMap<>();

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

    /**
     * onSuccess at once when the permissions are granted; else the user is asked, and the answer
     * comes to callback (onSuccess, or onDenied) through handlePermissionResult.
     */
    public void requestPermission(Activity activity, int requestCode, PermissionCallback callback, String... permissions) {
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            callback.onSuccess();
            return;
        }
        synchronized (pending) {
            pending.put(requestCode, callback);
        }
        PermissionUtils.requestPermissions(activity, requestCode, permissions);
    }

    /** The user's answer to a request made with requestPermission. */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        synchronized (pending) {
            callback = pending.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            callback.onSuccess();
        } else {
            callback.onDenied();
        }
    }

    public interface PermissionCallback {
        void onSuccess();

        default void onFail() {
        }

        /** The user refused; by default the same as onFail. */
        default void onDenied() {
            onFail();
        }
    }
}
