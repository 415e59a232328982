package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import notice.TodoNoticeItem;

/**
 * The rows of a to-do list: each shows the title and, for to-dos that can be acted on, their
 * buttons, whose clicks go to the action listener.
 */
public class TodoNoticeAdapter extends BaseAdapter {

    private final Context context;
    private final List<TodoNoticeItem> items = new ArrayList<>();
    private TodoItemActionListener actionListener;

    /** keyword and todoType are those of the list the rows belong to. */
    public TodoNoticeAdapter(Context context, String keyword, int todoType) {
        this.context = context;
    }

    public void setActionListener(TodoItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /** Shows items (in order) in place of the rows shown. */
    public void setItems(LinkedHashMap<String, TodoNoticeItem> notices) {
        items.clear();
        items.addAll(notices.values());
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeById(String todoId) {
        removeApprovedById(todoId);
        notifyDataSetChanged();
    }

    /** Drops the row of todoId without redrawing; the caller redraws once for a batch. */
    public void removeApprovedById(String todoId) {
        for (Iterator<TodoNoticeItem> it = items.iterator(); it.hasNext(); ) {
            if (it.next().todoId.equals(todoId)) {
                it.remove();
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        TodoNoticeItem item = items.get(position);
        TextView title = new TextView(context);
        title.setText(item.title);
        row.addView(title);
        if (item.btnParams != null && item.btnParams.btnParamList != null) {
            for (int i = 0; i < item.btnParams.btnParamList.size(); i++) {
                final int index = i;
                final TodoNoticeItem.BtnParam param = item.btnParams.btnParamList.get(i);
                TextView button = new TextView(context);
                button.setText(param.btnText);
                button.setOnClickListener(v -> {
                    if (actionListener != null) {
                        actionListener.onItemAction(position, index, param.btnExtra);
                    }
                });
                row.addView(button);
            }
        }
        return row;
    }
}
