package com.melvenix.android.ui.push;

import android.app.Activity;

import app.network.UserAgentProvider;
import app.session.ServerEndpoints;
import push.PushSdk;

/**
 * Registers the device for push messages with the app's server, as the start screen does.
 */
public final class PushHelper {

    private PushHelper() {
    }

    public static void register(Activity activity) {
        PushSdk.INSTANCE.register(activity, ServerEndpoints.dataUrl, UserAgentProvider.getUserAgent());
    }

    /** After a login the device is registered again, so pushes reach the new user. */
    public static void onLoggedIn(Activity activity) {
        register(activity);
    }
}
