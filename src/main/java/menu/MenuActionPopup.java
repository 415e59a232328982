package menu;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The popup of actions for a chat menu entry.
 */
public class MenuActionPopup extends PopupWindow {

    public MenuActionPopup(Context context) {
        super(context);
    }
}
