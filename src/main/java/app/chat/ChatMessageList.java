package app.chat;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.view.CusRecyclerView;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of a chat screen: the messages shown in R.id.recyclerView (below headerSize
 * header rows) and, in multi-select mode, the chosen ones.
 * Only the members MultiSelectHelper calls; ChatActivity needs many more (constructor and
 * the rest: see the ChatActivity pieces).
 */
public class ChatMessageList {

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private final List<RecMessageItem> messages = new ArrayList<>();
    private final ChosenItems chosenItems = new ChosenItems();
    private final CusRecyclerView recyclerView;
    /** Rows of the list above the first message. */
    private int headerSize;

    public ChatMessageList(Activity activity) {
        recyclerView = activity.findViewById(R.id.recyclerView);
    }

    public List<RecMessageItem> getMessages() {
        return messages;
    }

    public ChosenItems getChosenItems() {
        return chosenItems;
    }

    public CusRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    /** Unchecks every message. */
    public void clearSelection() {
        chosenItems.clear();
        selectionChanged();
    }

    /** Makes items the chosen messages, in place of the ones chosen before. */
    public void replaceAllSelected(List<RecMessageItem> items) {
        chosenItems.clear();
        chosenItems.addAll(items);
        selectionChanged();
    }

    private void selectionChanged() {
        RecyclerView.Adapter<?> adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        chosenItems.notifyChanged();
    }

    /**
     * The chosen messages, in the order they were chosen.
     */
    public class ChosenItems extends ArrayList<RecMessageItem> {
        private OnDataChangedListener listener;

        public void setOnDataChangedListener(OnDataChangedListener listener) {
            this.listener = listener;
        }

        /** The chosen message that comes first in the list, or null when none is chosen. */
        public RecMessageItem getTopMessageItem() {
            for (RecMessageItem message : messages) {
                if (contains(message)) {
                    return message;
                }
            }
            return null;
        }

        void notifyChanged() {
            if (listener != null) {
                listener.onDataChanged();
            }
        }
    }
}
