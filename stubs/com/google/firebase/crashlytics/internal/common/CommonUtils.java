// Stand-in for com.google.firebase.crashlytics.internal.common.CommonUtils (Firebase Crashlytics).
// The served Crashlytics (18.x) offers only isRooted() without a Context, and its Firebase
// dependencies are not available to this build; this holds the one member the app calls.
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Device checks used by crash reporting.
 */
public class CommonUtils {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    /**
     * True when the device looks rooted: a test-keys build, or an su binary or Superuser app in
     * one of the usual places. The emulator never counts as rooted.
     */
    public static boolean isRooted(Context context) {
        boolean emulator = "sdk".equals(Build.PRODUCT) || "generic".equals(Build.BRAND)
                || (Build.FINGERPRINT != null && Build.FINGERPRINT.startsWith("generic"));
        if (emulator) {
            return false;
        }
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
