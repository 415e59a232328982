package ze;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import af.OnSpanClickListener;

/**
 * Styles parts of a text for a TextView: colours and clickable parts; build() shows it.
 */
public final class SpanBuilder {

    private final TextView textView;
    private final SpannableString text;

    private SpanBuilder(TextView textView, String text) {
        this.textView = textView;
        this.text = new SpannableString(text);
    }

    public static SpanBuilder create(TextView textView, String text) {
        return new SpanBuilder(textView, text);
    }

    /** Makes the first occurrence of clickText clickable (nothing when it does not occur). */
    public SpanBuilder clickText(OnSpanClickListener listener, boolean underline, String clickText) {
        int start = text.toString().indexOf(clickText);
        return start < 0 ? this : click(listener, start, start + clickText.length(), underline);
    }

    public SpanBuilder color(int colorRes, int start, int end) {
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), colorRes)), start, end, 0);
        return this;
    }

    public SpanBuilder click(final OnSpanClickListener listener, final int start, final int end, final boolean underline) {
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onSpanClick(widget, text.subSequence(start, end).toString());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(underline);
            }
        }, start, end, 0);
        return this;
    }

    public void build() {
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
