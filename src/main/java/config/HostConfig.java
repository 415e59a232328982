package config;

/**
 * The open-platform endpoint the app talks to, set by ServerEndpoints when the environment is
 * chosen.
 */
public final class HostConfig {

    private static final HostConfig INSTANCE = new HostConfig();

    private volatile String endpoint;

    private HostConfig() {
    }

    public static HostConfig getInstance() {
        return INSTANCE;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
