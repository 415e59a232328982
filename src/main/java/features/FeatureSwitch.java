package features;

/**
 * Switch of the chat-menu refresh: when on, building a message's long-click menu also redraws the
 * chat's message list. Off unless turned on for testing.
 */
public final class FeatureSwitch {

    private static volatile boolean enabled;

    private FeatureSwitch() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
