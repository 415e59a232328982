package statistics;

import logging.Logger;

/**
 * Counts user actions by event id and label, and writes each one to the app log.
 */
public final class EventStatistics {

    public static final EventStatistics instance = new EventStatistics();

    private final java.util.Map<String, Integer> counts = new java.util.HashMap<>();

    private EventStatistics() {
    }

    public synchronized void onEvent(String eventId, String label) {
        String key = eventId + "/" + label;
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
        Logger.info("statistics", "event " + key);
    }
}
