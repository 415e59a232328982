package gb;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.WindowManager;

import com.dornemex.eas.eclite.message.GroupIdUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.File;
import java.io.IOException;

import executor.AsyncExecutors;

/**
 * Plays the voice file of one message at a time. A file not stored yet is downloaded first
 * (onLoading, then onDownloaded: the caller plays again); each step is told to the callback.
 */
public final class VoicePlayManager {

    /** Told of the steps of playing a voice message. */
    public interface PlayCallback {
        /** Another callback's voice took over. */
        void onCancel();

        void onCompletion(MediaPlayer mediaPlayer);

        void onError();

        void onPrepared(MediaPlayer mediaPlayer);

        /** The voice file is being downloaded. */
        void onLoading();

        String getKey();

        void setCurrentItem(RecMessageItem item);

        void onDownloaded();
    }

    private static MediaPlayer player;
    private static PlayCallback current;
    private static int playCount;

    private VoicePlayManager() {
    }

    /** Stops the voice playing, if any. */
    public static synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Plays item's voice file; forceDownload fetches it again even when it is stored. */
    public static synchronized void play(final RecMessageItem item, final PlayCallback callback, Context context,
                                         boolean forceDownload) {
        PlayCallback previous = current;
        current = callback;
        final int playId = ++playCount;
        if (previous != null && previous != callback) {
            previous.onCancel();
        }
        stop();
        callback.setCurrentItem(item);
        File file = new File(GroupIdUtils.getVoicePath(item.msgId));
        if (forceDownload || !file.exists()) {
            callback.onLoading();
            AsyncExecutors.networkExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        GroupIdUtils.downloadVoice(item.groupId, item.msgId);
                        boolean latest;
                        synchronized (VoicePlayManager.class) {
                            latest = playId == playCount;
                        }
                        if (latest) {
                            callback.onDownloaded();
                        }
                    } catch (IOException e) {
                        callback.onError();
                    }
                }
            });
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getPath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    callback.onCompletion(mp);
                }
            });
            player.prepare();
            callback.onPrepared(player);
            player.start();
        } catch (IOException e) {
            stop();
            callback.onError();
        }
    }

    /** Keeps the screen on from the first voice of a run until the last one ends. */
    public static final class PlayTracker {
        private final Activity activity;

        private PlayTracker(Activity activity) {
            this.activity = activity;
        }

        public static PlayTracker get(Activity activity) {
            return new PlayTracker(activity);
        }

        public void begin() {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        public void end() {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
