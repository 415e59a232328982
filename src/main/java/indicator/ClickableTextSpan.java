/*
 * Makes a clickable text span that hands its stored text to an optional listener when tapped, and
 * restyles the painted text with an optional color, underline, size and fake bold. Each tap also
 * sets the host TextView's highlight color to a transparent color resource, so the tap leaves no
 * highlight.
 */
package indicator;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.yhej.yzj.R;

public class ClickableTextSpan extends ClickableSpan {
    String text;
    int color;
    OnSpanClickListener listener;
    boolean underlined = true;
    /**
     * -1 means keep the paint's own size; updateDrawState applies textSize only when it differs
     * from -1.
     */
    float textSize = -1;
    boolean bold = false;

    public interface OnSpanClickListener {
        void onSpanClick(String text);
    }

    public ClickableTextSpan(String text, int color, OnSpanClickListener listener) {
        this.text = text;
        this.color = color;
        this.listener = listener;
    }

    public ClickableTextSpan(String text, int color, OnSpanClickListener listener, boolean underlined) {
        this.text = text;
        this.color = color;
        this.listener = listener;
        this.underlined = underlined;
    }

    public ClickableTextSpan(String text, int color, OnSpanClickListener listener, boolean underlined,float textSize, boolean bold) {
        this.text = text;
        this.color = color;
        this.listener = listener;
        this.underlined = underlined;
        this.textSize = textSize;
        this.bold = bold;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick(text);
        }
        if (widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(MelvenixApplication.getAppContext().getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A color of 0 keeps the paint's current color, so this span cannot use 0 to request fully
        // transparent text.
        if (color != 0)
            ds.setColor(color);
        ds.setUnderlineText(underlined);
        if (textSize != -1)
            ds.setTextSize(textSize);
        ds.setFakeBoldText(bold);
    }
}
