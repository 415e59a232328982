package com.galvonex.hpplay.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * Screen mirroring events of the cast client.
 */
public interface OnMirrorListener {

    void onMirrorStart(LelinkServiceInfo info);

    void onMirrorStop(LelinkServiceInfo info, StopInfo stopInfo);

    void onMirrorError(ErrorInfo error);

    /**
     * Why mirroring failed.
     */
    class ErrorInfo {
        public final int what;
        public final int extra;

        public ErrorInfo(int what, int extra) {
            this.what = what;
            this.extra = extra;
        }
    }

    /**
     * Why mirroring stopped.
     */
    class StopInfo {
        public final int reason;

        public StopInfo(int reason) {
            this.reason = reason;
        }
    }
}
