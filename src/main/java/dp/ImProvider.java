package dp;

/**
 * Settings of the IM module, set by the Application at start: whether IM runs and the host of the
 * IM server.
 */
public final class ImProvider {

    public static volatile boolean enabled;
    public static volatile String serverHost;

    private ImProvider() {
    }
}
