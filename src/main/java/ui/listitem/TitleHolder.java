package ui.listitem;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * A section title row: its background, its title (black or gray) and a "more" link on its right.
 */
public class TitleHolder {

    private static final int GRAY = 0xFF98A1A8;

    private final View item;
    private final TextView title;
    private final TextView more;

    public TitleHolder(View item, TextView title, TextView more) {
        this.item = item;
        this.title = title;
        this.more = more;
    }

    public void setBackgroundColor(int color) {
        item.setBackgroundColor(color);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setBlackTitle(boolean black) {
        if (black) {
            title.setTextColor(Color.BLACK);
        }
    }

    public void setGrayTitle(boolean gray) {
        if (gray) {
            title.setTextColor(GRAY);
        }
    }

    public void setMoreVisible(boolean visible) {
        more.setText(com.yhej.yzj.R.string.search_common_tips_footer);
        more.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMoreClickListener(View.OnClickListener listener) {
        more.setOnClickListener(listener);
    }
}
