package config;

/**
 * App-wide configuration and clock.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private volatile long serverTimeOffset;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The current time in milliseconds since the epoch.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The time clock-ins are stamped with: the device clock plus the offset to the server clock
     * last synced (0 until then).
     */
    public long getServerTime() {
        return getCurrentTime() + serverTimeOffset;
    }

    public void setServerTimeOffset(long offset) {
        serverTimeOffset = offset;
    }

    /**
     * The server base URL of the network (company) networkId; every network is served by the
     * app's one server.
     */
    public static String getServerUrl(String networkId) {
        return app.AppContext.getBaseUrl();
    }

    /** The server base URL that files of the upload kind bizType go to; the app's one server. */
    public static String getUploadPath(String bizType) {
        return app.AppContext.getBaseUrl();
    }

    /** The base URL of the named service (e.g. "xuntong"); every service is served by the app's one server. */
    public static String getServiceUrl(String service) {
        return app.AppContext.getBaseUrl();
    }

    /** The server base URL of the module bizKey; every module is served by the app's one server. */
    public static String getHostByBizKey(String bizKey) {
        return app.AppContext.getBaseUrl();
    }

    /**
     * Loads the configuration at start. What this class holds is the clock, which reads the
     * system time and keeps nothing between runs, so there is nothing to read.
     */
    public void load() {
    }
}
