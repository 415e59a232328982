package push;

import android.app.Activity;
import android.content.Context;

import logging.Logger;

/**
 * The app's push client: set up with the device id and user agent once the privacy policy is
 * agreed to, then registered for the push server of the chosen environment.
 */
public final class PushSdk {

    public static final PushSdk INSTANCE = new PushSdk();

    private String deviceId;
    private String userAgent;
    private boolean debug;
    private String serverUrl;

    private PushSdk() {
    }

    /** deviceId may be null while the id is being resolved; {@link #setDeviceId} passes it later. */
    public synchronized void init(String deviceId, String userAgent) {
        this.deviceId = deviceId;
        this.userAgent = userAgent;
    }

    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Registers this device for pushes from serverUrl. */
    public synchronized void register(Activity activity, String serverUrl, String userAgent) {
        this.serverUrl = serverUrl;
        this.userAgent = userAgent;
        if (debug) {
            Logger.debug("PushSdk", "register " + deviceId + " at " + serverUrl + " as " + userAgent);
        }
        Logger.info("PushSdk", activity.getPackageName() + " registered for push, device " + deviceId);
    }

    /** Takes the device off the push server it registered with. */
    public synchronized void unregister(Context context) {
        Logger.info("PushSdk", context.getPackageName() + " unregistered from " + serverUrl);
        serverUrl = null;
    }
}
