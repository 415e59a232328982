package kv;

import android.view.View;
import android.view.ViewGroup;

import com.galvonex.ui.activity.ColorEggsActivity;
import com.galvonex.ui.common.CommonListItem;

/**
 * The row types of settings lists and how each shows a ColorEggsActivity.SettingItem.
 */
public final class SettingItemTypes {

    public enum Type {
        /** A title (the item's string id), with a switch when the item holds a Boolean value. */
        NORMAL
    }

    private SettingItemTypes() {
    }

    public static View create(ViewGroup parent, Type type) {
        CommonListItem row = new CommonListItem(parent.getContext(), null);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @SuppressWarnings("unchecked")
    public static void bind(View view, final ColorEggsActivity.SettingItem item, final int position) {
        CommonListItem row = (CommonListItem) view;
        row.getSingleHolder().setTitle(view.getContext().getString(item.id));
        if (item.value instanceof Boolean) {
            row.getSingleHolder().setSwitchChecked((Boolean) item.value);
        }
        View.OnClickListener click = v -> {
            if (item.value instanceof Boolean) {
                item.value = !(Boolean) item.value;
                row.getSingleHolder().setSwitchChecked((Boolean) item.value);
            }
            item.listener.onItemClick(item, position);
        };
        row.setOnClickListener(click);
        if (item.value instanceof Boolean) {
            row.getSingleHolder().setSwitchClickListener(click);
        }
    }
}
