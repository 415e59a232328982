// Stand-in for ExoPlayer 2.9 (Google's media player library; no registry this build reaches serves it).
// It has no decoder: a prepared source fails at once with an ExoPlaybackException to the listeners.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long position;
    private float audioVolume = 1f;

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        ExoPlaybackException error = new ExoPlaybackException("no video engine");
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(error);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public void seekTo(int windowIndex, long positionMs) {
        position = Math.max(0, positionMs);
    }

    public void setVolume(float volume) {
        audioVolume = volume;
    }

    public float getVolume() {
        return audioVolume;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return 0;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public void stop() {
        playbackState = STATE_IDLE;
    }

    public void release() {
        listeners.clear();
    }
}
