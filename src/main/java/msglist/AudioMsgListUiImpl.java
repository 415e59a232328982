package msglist;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import chat.message.ChatPresenter;
import message.BizMsgProvider;

/**
 * The voice-message side of a message list (a group's messages shown in recyclerView through
 * adapter): it hands playback to the media controller and ends it when the screen leaves the front.
 */
public class AudioMsgListUiImpl {

    private ChatPresenter.ChatMediaController mediaController;

    public AudioMsgListUiImpl(Activity activity, String groupId, List<? extends BizMsgProvider> messages,
                              RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
    }

    public void setMediaController(ChatPresenter.ChatMediaController mediaController) {
        this.mediaController = mediaController;
    }

    /** The screen left the front: playback stops. */
    public void onPause() {
        if (mediaController != null) {
            mediaController.stop();
        }
    }
}
