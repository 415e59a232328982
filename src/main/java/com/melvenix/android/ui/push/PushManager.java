package com.melvenix.android.ui.push;

import android.content.Context;

import push.PushSdk;

/**
 * Switches the push client for the app.
 */
public final class PushManager {

    private PushManager() {
    }

    /** No more pushes reach this device until it registers again. */
    public static void stopPush(Context context) {
        PushSdk.INSTANCE.unregister(context);
    }
}
