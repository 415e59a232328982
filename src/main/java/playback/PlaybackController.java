package playback;

import android.media.MediaPlayer;

/**
 * The voice message playing on a chat screen; one at a time.
 */
public final class PlaybackController {

    private static MediaPlayer current;

    private PlaybackController() {
    }

    /** Stops and releases the voice playing, if any. */
    public static synchronized void stop() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
