package ij;

import android.os.Build;

/**
 * Device checks for features that some devices cannot run.
 */
public final class PlatformUtils {

    private PlatformUtils() {
    }

    /** Android Go and other low-RAM editions. */
    public static boolean isSpecialDevice() {
        return "go".equalsIgnoreCase(Build.TYPE) || Build.MODEL != null && Build.MODEL.toLowerCase().contains("go edition");
    }

    /** Devices below Android 7.0. */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }
}
