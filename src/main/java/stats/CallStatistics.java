package stats;

import logging.Logger;

/**
 * Counts the phone calls started from person cards.
 */
public final class CallStatistics {

    private static int calls;

    private CallStatistics() {
    }

    public static synchronized void recordCall() {
        calls++;
        Logger.info("statistics", "call " + calls);
    }
}
