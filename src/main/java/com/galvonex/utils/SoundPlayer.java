/*
 * Lazily created singleton that loads two raw sounds into one SoundPool on first request and
 * replays them by their load ids.
 */
package com.galvonex.utils;

import android.media.AudioManager;
import android.media.SoundPool;

import com.melvenix.android.config.MelvenixApplication;
import com.yhej.yzj.R;

public class SoundPlayer {

    private static volatile SoundPlayer instance;
    private SoundPool soundPool;
    private int startSoundId;
    private int calypsoSoundId;

    private SoundPlayer() {
        // Allows at most 4 simultaneous streams on the music audio stream; the last argument is
        // the source quality.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

        calypsoSoundId = soundPool.load(MelvenixApplication.getAppContext(), R.raw.calypso, 1);
        startSoundId = soundPool.load(MelvenixApplication.getAppContext(), R.raw.assistant_start, 1);
    }


    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    public void playStartSound() {
        // Plays at 0.8 volume on both channels, lowest priority, no loop, normal rate.
        soundPool.play(startSoundId, 0.8f, 0.8f, 0, 0, 1.0f);
    }

    public void playCalypso() {
        soundPool.play(calypsoSoundId, 0.8f, 0.8f, 0, 0, 1.0f);
    }
}
