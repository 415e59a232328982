package emoji;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * A popup that shows an emoji over the chat.
 */
public class EmojiPopup extends PopupWindow {

    public EmojiPopup(Context context) {
        super(context);
    }
}
