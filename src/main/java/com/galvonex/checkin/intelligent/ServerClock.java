package com.galvonex.checkin.intelligent;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Tells intelligent check-in which of the app's activities is active, if any: the Application
 * reports each activity going to the foreground or background.
 */
public final class ServerClock {

    private static final ServerClock INSTANCE = new ServerClock();

    private WeakReference<Activity> activeActivity = new WeakReference<>(null);

    private ServerClock() {
    }

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    public synchronized void setActivityActive(Activity activity, boolean active) {
        if (active) {
            activeActivity = new WeakReference<>(activity);
        } else if (activeActivity.get() == activity) {
            activeActivity = new WeakReference<>(null);
        }
    }
}
