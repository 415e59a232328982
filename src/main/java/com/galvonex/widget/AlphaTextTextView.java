package com.galvonex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A text button whose text turns half transparent while it is pressed or disabled.
 */
public class AlphaTextTextView extends AppCompatTextView {

    private static final float DIMMED_ALPHA = 0.5f;

    public AlphaTextTextView(Context context) {
        super(context);
    }

    public AlphaTextTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTextTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the text colour from a colour resource. */
    public void setTextColorResources(@ColorRes int colorRes) {
        setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isEnabled() && !isPressed() ? 1f : DIMMED_ALPHA);
    }
}
