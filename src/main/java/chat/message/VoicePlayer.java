/*
 * Plays voice messages in a chat and then continues with later unplayed voice messages. A click
 * starts playback through VoicePlayManager, which reports back through the PlayCallback methods.
 * Those callbacks update currentItem.status, refresh the chat list and switch audio between
 * speaker and earpiece. After a completion, playNext looks for the next voice message to play, or
 * ends the play tracker.
 */
package chat.message;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.MessageReadMarker;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.utils.dialog.DialogUtils;

import db.ResourceUtils;
import gb.VoicePlayManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VoicePlayer implements View.OnClickListener, VoicePlayManager.PlayCallback {
    private ChatComponents chatContext;
    private final String voiceKey;
    public String sessionId;
    /**
     * Item the manager is playing, set through setCurrentItem; the callbacks dereference it
     * without a null check.
     */
    private RecMessageItem currentItem = null;
    /**
     * True when the clicked message already had status 1; playNext then does not continue to other
     * messages.
     */
    private boolean resumeAfterPlay = false;
    /**
     * Set by onCancel so a later onCompletion is ignored; cleared again in onPrepared.
     */
    private boolean cancelled = false;
    private V9LoadingDialog loadingDialog;

    public VoicePlayer(String voiceKey, String sessionId, ChatComponents context) {
        this.sessionId = sessionId;
        this.voiceKey = voiceKey;
        this.chatContext = context;
        loadingDialog = DialogUtils.createLoadingDialog(chatContext.activity, "");
    }

    private void resetPendingStatus() {
        // Status 4, set in onPrepared, goes back to 1 when playback stops.
        if (currentItem.status == 4) {
            currentItem.status = 1;
        }
    }

    private void playNext() {
        enableSpeaker();
        VoicePlayManager.stop();

        resetPendingStatus();

        // Scans backwards from the list end to the current message and keeps the last match, which
        // is the earliest voice message (msgType 3) with status 0 after the current one. For
        // example, with [A current, B voice 0, C voice 0], C is kept first, then B, and the scan
        // stops at A, so B plays. With resumeAfterPlay set, nothing is picked and the tracker
        // ends.
        final List<RecMessageItem> list = chatContext.chatList.messages;
        if (list == null) {
            return;
        }

        RecMessageItem prevLoadingItem = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            RecMessageItem item = chatContext.chatList.messages.get(i);
            if (item.msgId.equals(currentItem.msgId)) {
                break;
            }
            if (resumeAfterPlay) {
                continue;
            }
            if (item.msgType != 3) {
                continue;
            }
            if (item.status == 0) {
                prevLoadingItem = item;
            }
        }

        if (prevLoadingItem != null
                && prevLoadingItem.msgType == 3) {
            playVoice(prevLoadingItem);
            return;
        }

        VoicePlayManager.PlayTracker.get(chatContext.activity).end();
    }

    private void useEarpiece() {
        AudioManager audio = (AudioManager) ResourceUtils.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
        // Switches to the earpiece only in earpiece mode with no Bluetooth A2DP or wired headset
        // and the speaker still on; in any other case the speaker is forced on with the music
        // volume stream.
        if (Cache.isEarpieceMode()
                && !audio.isBluetoothA2dpOn()
                && !audio.isWiredHeadsetOn()
                && audio.isSpeakerphoneOn()) {
            audio.setSpeakerphoneOn(false);
            audio.setRouting(AudioManager.MODE_NORMAL,
                    AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            chatContext.activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audio.setMode(AudioManager.MODE_IN_CALL);
        } else {
            audio.setSpeakerphoneOn(true);
            chatContext.activity.setVolumeControlStream(
                    AudioManager.STREAM_MUSIC);
        }
    }

    private void playVoice(RecMessageItem item) {
        // Status 3 is never played. A status 0 item is marked read, then set to 1, refreshed in
        // the list and saved to the cache before playback starts.
        if (item.status == 3) {
            return;
        }
        if (item.status == 0) {
            MessageReadMarker.markRead(item.msgId);
        }
        item.status = 1;
        chatContext.chatList.refresh();
        Cache.saveMessage(sessionId,
                item, "voice_bubble");
        VoicePlayManager.PlayTracker.get(chatContext.activity).begin();
        VoicePlayManager.play(item, this, chatContext.activity, false);
    }

    private void enableSpeaker() {
        AudioManager audio = (AudioManager) ResourceUtils.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
        // Turns the speaker back on only when earpiece mode had turned it off; with a headset, or
        // with earpiece mode disabled, nothing changes.
        if (Cache.isEarpieceMode()
                && !audio.isBluetoothA2dpOn()
                && !audio.isWiredHeadsetOn()
                && !audio.isSpeakerphoneOn()) {
            audio.setSpeakerphoneOn(true);
            chatContext.activity.setVolumeControlStream(
                    AudioManager.STREAM_MUSIC);
        }
    }

    public void dismissLoading() {
        if (chatContext != null && chatContext.activity != null) {
            // Dismissal goes through runOnUiThread, so this method can be called from any thread.
            chatContext.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onCancel() {
        // Cancel stops playback, restores the speaker and resets status 4 to 1; the flag keeps the
        // completion callback from moving on to the next message.
        cancelled = true;
        MelvenixApplication application = (MelvenixApplication) chatContext.activity
                .getApplication();
        application.onVoiceStop();
        enableSpeaker();
        VoicePlayManager.stop();
        resetPendingStatus();
    }

    @Override
    public void onClick(View view) {
        dismissLoading();
        // The clicked view's tag must hold the RecMessageItem; status 3 or 5 and non-voice
        // messages are ignored.
        RecMessageItem item = (RecMessageItem) view.getTag();
        int status = item.status;
        if (status == 3
                || status == 5) {
            return;
        }
        if (item.msgType != 3) {
            return;
        }
        // Replaying an already played message (status 1) plays only that one.
        resumeAfterPlay = (item.status == 1);
        playVoice(item);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (cancelled) {
            return;
        }
        MelvenixApplication application = (MelvenixApplication) chatContext.activity
                .getApplication();
        application.onVoiceStop();
        // Completion sets status 1 and advances through playNext, which also stops the manager and
        // restores the speaker.
        currentItem.status = 1;
        chatContext.chatList.refresh();
        playNext();
    }

    @Override
    public void onError() {
        dismissLoading();
        enableSpeaker();
        // An error saves the current item to the cache and refreshes the list without changing its
        // status.
        Cache.saveMessage(sessionId,
                currentItem, "voice_bubble");
        chatContext.chatList.refresh();
        VoicePlayManager.stop();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        cancelled = false;
        useEarpiece();
        currentItem.status = 4;
        chatContext.chatList.refresh();
        MelvenixApplication application = (MelvenixApplication) chatContext.activity
                .getApplication();
        application.onVoiceStart();
    }

    @Override
    public void onLoading() {
        // Status 2 is set at once; the dialog and the list refresh run on the UI thread and are
        // skipped once the activity is finishing.
        currentItem.status = 2;
        if (chatContext != null && chatContext.activity != null
                && !chatContext.activity.isFinishing()) {
            chatContext.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }
                    chatContext.chatList.refresh();
                }
            });
        }
    }

    @Override
    public String getKey() {
        return voiceKey;
    }

    @Override
    public void setCurrentItem(RecMessageItem item) {
        currentItem = item;
    }

    @Override
    public void onDownloaded() {
        // 300 ms after the download finishes, the loading dialog is dismissed and the current item
        // is played again from status 1.
        finishAfterDelay(300, true);
    }

    private void finishAfterDelay(long delay, final boolean finish) {
        // Emits one item, delays it by the given milliseconds and delivers it on the main thread;
        // with finish false it only dismisses the loading dialog.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                e.onNext(new Object());
                e.onComplete();
            }
        }).delay(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismissLoading();
                        if (finish) {
                            currentItem.status = 1;
                            playVoice(currentItem);
                            chatContext.chatList.refresh();
                        }
                    }
                });
    }
}
