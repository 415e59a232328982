package ui.listitem;

import android.view.View;
import android.widget.TextView;

/**
 * A section title row: its background and title.
 */
public class TitleHolder {

    private final View item;
    private final TextView title;

    public TitleHolder(View item, TextView title) {
        this.item = item;
        this.title = title;
    }

    public void setBackgroundColor(int color) {
        item.setBackgroundColor(color);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
