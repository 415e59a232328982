package ij;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import app.AppContext;

/**
 * Device checks for features that some devices cannot run.
 */
public final class PlatformUtils {

    private PlatformUtils() {
    }

    /** Android Go and other low-RAM editions. */
    public static boolean isSpecialDevice() {
        ActivityManager manager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return manager.isLowRamDevice() || Build.MODEL != null && Build.MODEL.toLowerCase().contains("go edition");
    }

    /** Devices below Android 7.0. */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }
}
