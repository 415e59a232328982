package envcheck;

import android.content.Context;

import java.io.File;

/**
 * Tells whether the app runs inside a virtual-app container (app cloners run it from their own
 * data directory instead of the app's).
 */
public final class VirtualAppChecker {

    private VirtualAppChecker() {
    }

    public static boolean isDetected(Context context) {
        String dataDir = context.getApplicationInfo().dataDir;
        if (dataDir == null) {
            return false;
        }
        String packageName = context.getPackageName();
        String expectedName = new File(dataDir).getName();
        return !packageName.equals(expectedName);
    }
}
