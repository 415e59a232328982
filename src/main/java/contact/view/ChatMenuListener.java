package contact.view;

import android.widget.PopupWindow;

/**
 * Host of the chat menus: a menu that opens as a popup hands its window to the host, which keeps
 * it so that it can be closed with the screen.
 */
public interface ChatMenuListener {

    void setPopupWindow(PopupWindow popupWindow);
}
