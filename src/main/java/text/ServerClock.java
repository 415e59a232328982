package text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Styles parts of a text shown in a TextView: bind(view, text), then clickable/color for the
 * first place of each keyword in the text, then show() sets the text.
 */
public final class ServerClock {

    /** A tap on keyword inside view. */
    public interface OnKeywordClick {
        void onClick(View view, String keyword);
    }

    private final TextView view;
    private final SpannableString text;

    private ServerClock(TextView view, CharSequence text) {
        this.view = view;
        this.text = new SpannableString(text);
    }

    public static ServerClock bind(TextView view, CharSequence text) {
        return new ServerClock(view, text);
    }

    /** Makes the keywords tappable; underline draws the link line under them. */
    public ServerClock clickable(final OnKeywordClick listener, final boolean underline, String... keywords) {
        for (final String keyword : keywords) {
            int start = text.toString().indexOf(keyword);
            if (start >= 0) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        listener.onClick(widget, keyword);
                    }

                    @Override
                    public void updateDrawState(@NonNull android.text.TextPaint ds) {
                        ds.setUnderlineText(underline);
                    }
                }, start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        return this;
    }

    /** Colours the keywords with the colour resource colorRes. */
    public ServerClock color(int colorRes, String... keywords) {
        int color = ContextCompat.getColor(view.getContext(), colorRes);
        for (String keyword : keywords) {
            int start = text.toString().indexOf(keyword);
            if (start >= 0) {
                text.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public void show() {
        view.setText(text);
    }
}
