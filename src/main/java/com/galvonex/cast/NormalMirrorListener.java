package com.galvonex.cast;

import android.app.Application;

import com.galvonex.hpplay.listener.OnMirrorListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import logging.Logger;

/**
 * The app's default mirror listener: logs the mirror start, stop and errors of the cast client.
 */
public class NormalMirrorListener implements OnMirrorListener {

    private static final String TAG = "NormalMirrorListener";

    private final Application application;

    public NormalMirrorListener(Application application) {
        this.application = application;
    }

    @Override
    public void onMirrorStart(LelinkServiceInfo info) {
        Logger.i(TAG, "mirror start in " + application.getPackageName());
    }

    @Override
    public void onMirrorStop(LelinkServiceInfo info, StopInfo stopInfo) {
        Logger.i(TAG, "mirror stop, reason=" + (stopInfo == null ? -1 : stopInfo.reason));
    }

    @Override
    public void onMirrorError(ErrorInfo error) {
        Logger.e(TAG, "mirror error, what=" + (error == null ? -1 : error.what) + " extra=" + (error == null ? -1 : error.extra));
    }
}
