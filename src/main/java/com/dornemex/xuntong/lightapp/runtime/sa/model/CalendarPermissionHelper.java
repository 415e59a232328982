package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import permission.PermissionUtils;

/**
 * Asks for runtime permissions for a light app feature (calendar, camera, ...) and tells the
 * callback whether all were granted. Permissions already held are reported at once; otherwise a
 * view-less fragment makes the request and receives the system's answer.
 */
public final class CalendarPermissionHelper {

    private static final CalendarPermissionHelper INSTANCE = new CalendarPermissionHelper();
    private static final String FRAGMENT_TAG = "CalendarPermissionHelper";

    private CalendarPermissionHelper() {
    }

    public static CalendarPermissionHelper getInstance() {
        return INSTANCE;
    }

    public interface PermissionCallback {
        void onSuccess();

        void onDenied();
    }

    public void requestPermissions(Activity activity, int requestCode, PermissionCallback callback, String... permissions) {
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            callback.onSuccess();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.requestCode = requestCode;
        fragment.callback = callback;
        fragment.permissions = permissions;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Makes one request, reports the answer and removes itself. */
    public static class RequestFragment extends Fragment {
        int requestCode;
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, requestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] requested, int[] grantResults) {
            if (code != requestCode) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                if (granted) {
                    callback.onSuccess();
                } else {
                    callback.onDenied();
                }
            }
        }
    }
}
