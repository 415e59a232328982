package k8;

import android.content.Context;

import com.melvenix.android.data.prefs.UserPrefs;

import logging.Logger;

/**
 * Last step of the Application's start in every process: reports what the process started with.
 */
public final class AppBootstrap {

    private static boolean done;

    private AppBootstrap() {
    }

    public static synchronized void init(Context context) {
        if (done) {
            return;
        }
        done = true;
        Logger.info("AppBootstrap", context.getPackageName() + " started, network " + UserPrefs.getNetworkId());
    }
}
