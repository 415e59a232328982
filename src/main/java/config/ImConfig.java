package config;

/**
 * Settings the IM long link is set up with: the host and port of the IM server.
 */
public class ImConfig {

    public final String host;
    public final int port;

    public ImConfig() {
        this(null, 0);
    }

    public ImConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
