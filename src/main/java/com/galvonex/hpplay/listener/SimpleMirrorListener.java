package com.galvonex.hpplay.listener;

import android.util.Log;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * Mirror listener that logs each event; subclasses override the events they act on.
 */
public class SimpleMirrorListener implements OnMirrorListener {

    private static final String TAG = "CastMirror";

    @Override
    public void onMirrorStart(LelinkServiceInfo info) {
        Log.i(TAG, "mirror start: " + info);
    }

    @Override
    public void onMirrorStop(LelinkServiceInfo info, StopInfo stopInfo) {
        Log.i(TAG, "mirror stop: " + info + ", reason=" + (stopInfo == null ? -1 : stopInfo.reason));
    }

    @Override
    public void onMirrorError(ErrorInfo error) {
        Log.e(TAG, "mirror error: " + (error == null ? "" : error.what + "/" + error.extra));
    }
}
