package analytics;

import logging.Logger;

/**
 * Usage events of the app. The tracker writes each event to the app log.
 */
public final class Analytics {

    public static final Tracker tracker = new Tracker();

    private Analytics() {
    }

    public static final class Tracker {

        private Tracker() {
        }

        /**
         * Records the event eventId with its label (e.g. the name of the app that was opened).
         */
        public void onEvent(String eventId, String label) {
            Logger.info("analytics", eventId + ": " + label);
        }
    }
}
