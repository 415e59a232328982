/*
 * Host environment that reports a release build, sends logs to Logger.info and returns the
 * application context.
 */
package app.appbridge;

import android.content.Context;

import logging.Logger;

import com.melvenix.android.config.MelvenixApplication;

import hostenv.HostEnvironment;

public class MelveNixRuntimeBridge implements HostEnvironment {
    @Override
    public boolean isDebug() {
        // Always false, so any debug-only path in the host is skipped.
        return false;
    }

    @Override
    public void log(String tag, String msg) {
        Logger.info(tag, msg);
    }

    @Override
    public Context getContext() {
        return MelvenixApplication.getAppContext();
    }
}
