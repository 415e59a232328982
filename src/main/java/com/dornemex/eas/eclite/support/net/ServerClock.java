package com.dornemex.eas.eclite.support.net;

/**
 * Handle of a running server call (e.g. the login of a company switch). After cancel the call's
 * result is dropped instead of delivered.
 */
public class ServerClock {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
