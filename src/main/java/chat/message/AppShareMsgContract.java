package chat.message;

import com.galvonex.im.chat.entity.AppShareMsgEntity;

/**
 * The shared light-app / web page card of a chat message and what its host does with it.
 */
public interface AppShareMsgContract {

    /**
     * Told when the user taps a share card.
     */
    interface AppShareMsgCallBack {
        void onAppShareClick(AppShareMsgEntity msg);
    }
}
