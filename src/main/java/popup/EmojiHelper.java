package popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yhej.yzj.R;

/**
 * The popup that shows an emoji large over the chat's input bar.
 */
public class EmojiHelper extends PopupWindow {

    public EmojiHelper(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.emoji_popup_layout, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
