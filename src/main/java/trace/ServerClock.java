package trace;

import logging.Logger;

/**
 * Trace log of the Flutter network calls.
 */
public final class ServerClock {

    private ServerClock() {
    }

    public static void log(String msg) {
        Logger.info("YzjNetPlugin", msg);
    }
}
