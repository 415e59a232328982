package audio;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.melvenix.android.bizservice.service.RecordService;

import playback.AudioPlayer;

/**
 * Makes the players the app uses for local recordings, and holds the light app file service.
 */
public class AudioPlayerFactory {

    private static LightAppUploadAndDownloadService service;

    /** The one service that moves light app files to and from the server and records voice. */
    public static synchronized LightAppUploadAndDownloadService getService() {
        if (service == null) {
            service = new RecordService();
        }
        return service;
    }

    public static AudioPlayer create() {
        return new MediaAudioPlayer();
    }

    /**
     * Plays one file at a time through MediaPlayer; starting a new file stops the one playing and
     * the player is released when a file ends or fails.
     */
    static class MediaAudioPlayer implements AudioPlayer {

        private static final String TAG = "AudioPlayer";

        private MediaPlayer player;

        @Override
        public synchronized void play(String path) {
            release();
            final MediaPlayer mediaPlayer = new MediaPlayer();
            player = mediaPlayer;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releaseIfCurrent(mp);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.w(TAG, "play failed: what=" + what + " extra=" + extra);
                    releaseIfCurrent(mp);
                    return true;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "cannot play " + path + ": " + e.getMessage());
                releaseIfCurrent(mediaPlayer);
            }
        }

        private synchronized void releaseIfCurrent(MediaPlayer mp) {
            if (player == mp) {
                release();
            } else {
                mp.release();
            }
        }

        private synchronized void release() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
