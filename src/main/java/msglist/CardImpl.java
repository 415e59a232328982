package msglist;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import filecard.FileLoadView;
import message.BizMsgProvider;

/**
 * Keeps the card messages of a list current: a changed card is redrawn in its row, and the card
 * view last drawn for a message is found by its id.
 */
public class CardImpl {

    private final List<? extends BizMsgProvider> messages;
    private final RecyclerView.Adapter<?> adapter;
    private final Map<String, FileLoadView> views = new HashMap<>();

    public CardImpl(List<? extends BizMsgProvider> messages, RecyclerView.Adapter<?> adapter) {
        this.messages = messages;
        this.adapter = adapter;
    }

    public void updateMessage(String msgId, FileLoadView view) {
        if (msgId == null) {
            return;
        }
        if (view != null) {
            views.put(msgId, view);
        }
        refresh(msgId);
    }

    public FileLoadView findMessage(String msgId) {
        return msgId == null ? null : views.get(msgId);
    }

    /** A server event on card msgId: its row is drawn again. */
    public void onMessageEvent(String msgId, int type, int state, Object data, String serverCreateTime) {
        refresh(msgId);
    }

    private void refresh(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (msgId != null && msgId.equals(messages.get(i).getBizMsgInfo().msgId)) {
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }
}
