package d9;

import android.content.Context;

import logging.Logger;

/**
 * Start step shared by the main and the IM service process, run once each.
 */
public final class AppInitializer {

    private static boolean initialized;

    private AppInitializer() {
    }

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Logger.info("AppInitializer", "process " + android.os.Process.myPid() + " of " + context.getPackageName() + " initialised");
    }
}
