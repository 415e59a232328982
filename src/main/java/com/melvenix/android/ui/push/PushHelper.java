package com.melvenix.android.ui.push;

import android.content.Context;

import app.network.UserAgentProvider;
import app.session.ServerEndpoints;
import push.PushSdk;

/**
 * Registers the device for push messages with the app's server, as the start screen does.
 */
public final class PushHelper {

    private PushHelper() {
    }

    public static void register(Context context) {
        PushSdk.INSTANCE.register(context, ServerEndpoints.dataUrl, UserAgentProvider.getUserAgent());
    }

    /** After a login the device is registered again, so pushes reach the new user. */
    public static void onLoggedIn(Context context) {
        register(context);
    }
}
