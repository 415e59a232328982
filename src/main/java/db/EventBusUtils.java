package db;

/**
 * Registration on the app's Otto bus ({@link BackgroundTasks}).
 */
public final class EventBusUtils {

    private EventBusUtils() {
    }

    public static void register(Object subscriber) {
        BackgroundTasks.register(subscriber);
    }
}
