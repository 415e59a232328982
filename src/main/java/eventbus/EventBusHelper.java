package eventbus;

import db.BackgroundTasks;

/**
 * Registers screens on the app's event bus ({@link BackgroundTasks}) for their lifetime: register
 * in onCreate, unregister in onDestroy.
 */
public final class EventBusHelper {

    private EventBusHelper() {
    }

    /** Marks a screen that stays registered on the bus while it lives. */
    public interface EventBusListener {
    }

    public static void register(EventBusListener listener) {
        BackgroundTasks.register(listener);
    }

    public static void unregister(EventBusListener listener) {
        BackgroundTasks.unregister(listener);
    }
}
