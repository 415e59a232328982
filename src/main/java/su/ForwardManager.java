package su;

import forward.ForwardHandler;

/**
 * Holds the {@link ForwardHandler} that opens forwarded items, registered by the Application.
 */
public final class ForwardManager {

    private static volatile ForwardHandler handler;

    private ForwardManager() {
    }

    public static void register(ForwardHandler handler) {
        ForwardManager.handler = handler;
    }
}
