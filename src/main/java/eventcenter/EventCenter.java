package eventcenter;

import org.greenrobot.eventbus.EventBus;

/**
 * The app-wide event bus: events posted here reach every subscriber registered on
 * EventBus.getDefault().
 */
public final class EventCenter {

    private EventCenter() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
