package com.galvonex.sandbox.auth;

import android.content.Context;

/**
 * An optional sandbox (app container) the app may run in, found through ServiceLoader.
 */
public interface ISandbox {

    /** A description of the sandbox for the log. */
    String describe(Context context);

    /** True when the sandbox forbids this app to start. */
    boolean isBlocked(Context context);

    /** Shows count on the app's launcher icon inside the sandbox. */
    void setBadgeCount(Context context, int count);
}
