package socket;

import android.content.Context;

import logging.Logger;

/**
 * Settings of the app's data socket: the server it talks to and the user agent it sends. Set
 * once the user has accepted the install protocol.
 */
public final class SocketManager {

    public static final SocketManager INSTANCE = new SocketManager();

    private boolean debug;
    private Context context;
    private String serverUrl;
    private String userAgent;

    private SocketManager() {
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, String serverUrl, String userAgent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serverUrl = serverUrl;
        this.userAgent = userAgent;
        if (debug) {
            Logger.debug("SocketManager", "socket server " + serverUrl + ", agent " + userAgent);
        }
    }
}
