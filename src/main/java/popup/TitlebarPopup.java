package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * Drop-down popup shown from a title bar: focusable, closed by a touch outside, with the given
 * size and window animation style.
 */
public class TitlebarPopup extends PopupWindow {

    public TitlebarPopup(Context context, int width, int height, int animationStyle) {
        super(context);
        setWidth(width);
        setHeight(height);
        setAnimationStyle(animationStyle);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is what lets a touch outside dismiss the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
