// Stand-in for ExoPlayer 2.9 (Google's media player library; no registry this build reaches serves it).
// It has no decoder: a prepared source fails at once with an ExoPlaybackException to the listeners.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class AdaptiveTrackSelection {

    public static final class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
