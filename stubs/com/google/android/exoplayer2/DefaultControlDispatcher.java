// Stand-in for ExoPlayer 2.9 (Google's media player library; no registry this build reaches serves it).
// It has no decoder: a prepared source fails at once with an ExoPlaybackException to the listeners.
package com.google.android.exoplayer2;

public class DefaultControlDispatcher {

    public boolean dispatchSetPlayWhenReady(SimpleExoPlayer player, boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
        return true;
    }

    public boolean dispatchSeekTo(SimpleExoPlayer player, int windowIndex, long positionMs) {
        player.seekTo(windowIndex, positionMs);
        return true;
    }
}
