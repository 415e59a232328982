package logging;

/**
 * Settings of the push and log SDKs' logging: the server environment, debug output, and the
 * device, user and company the logs belong to.
 */
public class LogConfig {

    int env;
    boolean debug;
    String deviceId;
    String userId;
    String openEid;

    public void setEnv(int env) {
        this.env = env;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOpenEid(String openEid) {
        this.openEid = openEid;
    }
}
