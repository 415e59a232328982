package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: events posted here reach the @Subscribe methods registered on it.
 */
public final class EventDispatcher {

    private EventDispatcher() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
