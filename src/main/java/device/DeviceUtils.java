package device;

import android.os.Build;

/**
 * What the device can do.
 */
public final class DeviceUtils {

    /** The ABIs the encrypted database library (WCDB) ships its native code for. */
    private static final String[] DB_ENCRYPT_ABIS = {"arm64-v8a", "armeabi-v7a", "armeabi", "x86"};

    private DeviceUtils() {
    }

    /** True when none of the device's ABIs can load the encrypted database library. */
    public static boolean isDbEncryptNotSupported() {
        for (String abi : Build.SUPPORTED_ABIS) {
            for (String supported : DB_ENCRYPT_ABIS) {
                if (supported.equals(abi)) {
                    return false;
                }
            }
        }
        return true;
    }
}
