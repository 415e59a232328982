package j9;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip window: the given layout, its text in the view of the given id.
 */
public class TitlebarPopup extends PopupWindow {

    private final TextView contentTextView;

    public TitlebarPopup(Context context, int width, int height, int animationStyle, int layoutRes, int textViewId) {
        super(context);
        View content = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(content);
        setWidth(width);
        setHeight(height);
        setAnimationStyle(animationStyle);
        setOutsideTouchable(true);
        contentTextView = (TextView) content.findViewById(textViewId);
    }

    public TextView getContentTextView() {
        return contentTextView;
    }
}
