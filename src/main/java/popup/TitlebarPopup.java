package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;
import android.widget.TextView;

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
}
