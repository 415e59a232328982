package aq;

/**
 * Settings of the app's log files: the server environment, whether debug output is written, and
 * the device, user and company the logs belong to.
 */
public class LoggerConfig {

    private String environment;
    private boolean debugEnabled;
    private String deviceId;
    private String userId;
    private String eid;

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    String describe() {
        return "env=" + environment + ", debug=" + debugEnabled + ", device=" + deviceId
                + ", user=" + userId + ", eid=" + eid;
    }

    boolean isDebugEnabled() {
        return debugEnabled;
    }
}
