package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

/**
 * The app's top bar: a back button on the left (icon and text), a centred title and a button on
 * the right. It is a Toolbar so activities can make it their action bar; the title the action bar
 * sets is shown in the centred title view.
 */
public class TitleBar extends Toolbar {

    private static final int COLOR_DARK = Color.parseColor("#333333");
    private static final int COLOR_LIGHT = Color.WHITE;

    private TextView topLeftBtn;
    private TextView topTitle;
    private TextView topRightBtn;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentInsetsAbsolute(0, 0);
        topLeftBtn = new TextView(context);
        topLeftBtn.setGravity(Gravity.CENTER_VERTICAL);
        addView(topLeftBtn, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        topTitle = new TextView(context);
        topTitle.setSingleLine(true);
        topTitle.setEllipsize(TextUtils.TruncateAt.END);
        topTitle.setTextSize(17);
        addView(topTitle, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        topRightBtn = new TextView(context);
        topRightBtn.setGravity(Gravity.CENTER_VERTICAL);
        addView(topRightBtn, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        setBtnStyleDark(true);
    }

    /**
     * Dark buttons and title for a light bar, light ones for a dark bar.
     */
    public void setBtnStyleDark(boolean dark) {
        int color = dark ? COLOR_DARK : COLOR_LIGHT;
        topLeftBtn.setTextColor(color);
        topRightBtn.setTextColor(color);
        topTitle.setTextColor(color);
    }

    /**
     * The left button shows the icon before the text; 0 removes the icon.
     */
    public void setLeftBtnIconAndText(int iconResId, String text) {
        Drawable icon = iconResId == 0 ? null : ContextCompat.getDrawable(getContext(), iconResId);
        topLeftBtn.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        topLeftBtn.setText(text);
    }

    public void setTopTitle(String title) {
        topTitle.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Toolbar's constructor may set a title from XML before the views exist.
        if (topTitle != null) {
            topTitle.setText(title);
        }
    }

    public void setTopLeftClickListener(View.OnClickListener listener) {
        topLeftBtn.setOnClickListener(listener);
    }

    public void setTopRightClickListener(View.OnClickListener listener) {
        topRightBtn.setOnClickListener(listener);
    }
}
