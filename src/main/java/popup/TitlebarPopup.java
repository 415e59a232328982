package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import menu.PopMenuItem;

/**
 * Drop-down popup shown from a title bar: focusable, closed by a touch outside, with the given
 * size and window animation style.
 */
public class TitlebarPopup extends PopupWindow {

    public TitlebarPopup(Context context, int width, int height, int animationStyle) {
        super(context);
        this.context = context;
        setWidth(width);
        setHeight(height);
        setAnimationStyle(animationStyle);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is what lets a touch outside dismiss the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView textView;

    /** A popup whose content is one text, inset by xOffset and yOffset pixels. */
    public TitlebarPopup(Context context, int width, int height, int animationStyle, int xOffset, int yOffset) {
        this(context, width, height, animationStyle);
        textView = new TextView(context);
        textView.setId(android.R.id.text1);
        textView.setPadding(xOffset, yOffset, xOffset, yOffset);
        setContentView(textView);
    }

    public TextView getTextView() {
        return textView;
    }

    /** A tap on a row of the menu set by setMenuItems. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(PopMenuItem menuItem, int pos);
    }

    private final Context context;
    private ListView listView;
    private ArrayAdapter<PopMenuItem> menuAdapter;
    private int marginTop;
    private int marginRight;

    public void setBackgroundRes(int resId) {
        setBackgroundDrawable(ContextCompat.getDrawable(context, resId));
    }

    /** The menu is shown marginTop below and marginRight in from the anchor's right edge. */
    public void setMargins(int marginTop, int marginRight, int marginBottom) {
        this.marginTop = marginTop;
        this.marginRight = marginRight;
    }

    /** The menu's list; its adapter holds the rows (none until setMenuItems). */
    public ListView getListView() {
        if (listView == null) {
            listView = new ListView(context);
            menuAdapter = new ArrayAdapter<PopMenuItem>(context, android.R.layout.simple_list_item_1) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView row = (TextView) super.getView(position, convertView, parent);
                    PopMenuItem item = getItem(position);
                    row.setText(item.title);
                    if (item.icon != null) {
                        item.icon.setBounds(0, 0, item.icon.getIntrinsicWidth(), item.icon.getIntrinsicHeight());
                    }
                    row.setCompoundDrawables(item.icon, null, null, null);
                    return row;
                }
            };
            listView.setAdapter(menuAdapter);
            setContentView(listView);
        }
        return listView;
    }

    public void setMenuItems(Context context, List<PopMenuItem> items, final OnMenuItemClickListener listener) {
        getListView();
        menuAdapter.clear();
        menuAdapter.addAll(items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onMenuItemClick(menuAdapter.getItem(position), position);
            }
        });
    }

    public void clearItems() {
        getListView();
        menuAdapter.clear();
    }

    public void showAtAnchor(View anchor) {
        showAsDropDown(anchor, -marginRight, marginTop, Gravity.END);
    }

    /** A tap on a row of the menu set by setItems. */
    public interface OnItemClickListener {
        void onItemClick(PopMenuItem item, int position);
    }

    /**
     * One row per entry, in the map's order: the key is the row's string resource, the value its
     * icon resource (null for none).
     */
    public void setItems(Context context, LinkedHashMap<Integer, Integer> items, final OnItemClickListener listener) {
        List<PopMenuItem> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : items.entrySet()) {
            PopMenuItem row = new PopMenuItem();
            row.type = 1;
            row.textResId = entry.getKey();
            row.title = context.getString(entry.getKey());
            row.icon = entry.getValue() == null ? null : ContextCompat.getDrawable(context, entry.getValue());
            rows.add(row);
        }
        setMenuItems(context, rows, new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(PopMenuItem menuItem, int pos) {
                listener.onItemClick(menuItem, pos);
            }
        });
    }

    /** Same as showAtAnchor. */
    public void show(View anchor) {
        showAtAnchor(anchor);
    }
}
