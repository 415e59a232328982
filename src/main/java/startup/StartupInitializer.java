package startup;

import android.content.Context;

import logging.Logger;

/**
 * Startup steps every process of the app runs once, from the Application's onCreate.
 */
public final class StartupInitializer {

    private static boolean initialized;

    private StartupInitializer() {
    }

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Logger.info("startup", "startup of " + context.getPackageName() + " begins");
    }
}
