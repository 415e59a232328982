package appstate;

import logging.Logger;

/**
 * Follows the app coming back to the foreground (one of its screens becoming visible after none
 * was).
 */
public final class AppStateMonitor {

    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    /** A hook for the return to the foreground; it records the event in the log. */
    public void onForeground() {
        Logger.info("melvenix", "app came to foreground");
    }
}
