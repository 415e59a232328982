package menu;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup of a chat menu button; the screen centres it under the button by its width.
 */
public class MenuPopupWindow extends PopupWindow {

    public MenuPopupWindow(Context context) {
        super(context);
    }

    /**
     * The width the popup's content wants, in pixels (0 with no content).
     */
    public int getPopupWidth() {
        View content = getContentView();
        if (content == null) {
            return 0;
        }
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return content.getMeasuredWidth();
    }
}
