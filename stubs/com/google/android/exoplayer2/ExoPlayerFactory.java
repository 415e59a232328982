// Stand-in for ExoPlayer 2.9 (Google's media player library; no registry this build reaches serves it).
// It has no decoder: a prepared source fails at once with an ExoPlaybackException to the listeners.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector,
                                                    DefaultLoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
