package chat.message;

import android.app.Activity;
import android.media.AudioManager;

import msglist.AudioMsgListUiImpl;

/**
 * Plays the voice messages of a message list: it knows the list's UI, and its media controller
 * binds the playback to the screen.
 */
public class ChatPresenter {

    private AudioMsgListUiImpl listUi;

    public void setListUi(AudioMsgListUiImpl listUi) {
        this.listUi = listUi;
    }

    /**
     * Binds voice playback to the activity: while it is in front, the volume keys set the media
     * volume that voice messages play on.
     */
    public static class ChatMediaController {

        private final Activity activity;

        public ChatMediaController(Activity activity, ChatPresenter presenter) {
            this.activity = activity;
        }

        public void init() {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        /** Playback ends: the volume keys go back to their default stream. */
        public void stop() {
            activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        }
    }
}
