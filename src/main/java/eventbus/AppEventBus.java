package eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's EventBus: screens register for the events they show.
 */
public final class AppEventBus {

    private AppEventBus() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
