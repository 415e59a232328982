package com.galvonex.imsdk.mars.remote;

import android.content.Context;

/**
 * The app's side of the IM long link. The link itself (the Mars network library in the
 * ":imservice" process) is not part of this build, so the proxy reports no connection until one
 * is made.
 */
public final class MarsServiceProxy {

    private static final MarsServiceProxy INSTANCE = new MarsServiceProxy();

    private Context context;
    private volatile boolean connected;
    private volatile boolean foreground;

    private MarsServiceProxy() {
    }

    public static MarsServiceProxy getInstance() {
        return INSTANCE;
    }

    /** Binds the proxy to the application; later calls keep the first one. */
    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** True while the long link is up. */
    public boolean isConnected() {
        return connected;
    }

    /** Tells the link whether the app is in front (it beats faster then). */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}
