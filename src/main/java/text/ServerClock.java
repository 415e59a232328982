package text;

import android.widget.TextView;

import ze.SpanBuilder;

/**
 * Styles parts of a text shown in a TextView through ze.SpanBuilder: bind(view, text), then
 * clickable/color for the first place of each keyword in the text, then show() sets the text.
 */
public final class ServerClock {

    /** A tap on keyword inside view. */
    public interface OnKeywordClick {
        void onClick(android.view.View view, String keyword);
    }

    private final SpanBuilder builder;
    private final String text;

    private ServerClock(TextView view, CharSequence text) {
        this.text = text.toString();
        this.builder = SpanBuilder.create(view, this.text);
    }

    public static ServerClock bind(TextView view, CharSequence text) {
        return new ServerClock(view, text);
    }

    /** Makes the keywords tappable; underline draws the link line under them. */
    public ServerClock clickable(OnKeywordClick listener, boolean underline, String... keywords) {
        for (String keyword : keywords) {
            builder.clickText(listener::onClick, underline, keyword);
        }
        return this;
    }

    /** Colours the keywords with the colour resource colorRes. */
    public ServerClock color(int colorRes, String... keywords) {
        for (String keyword : keywords) {
            int start = text.indexOf(keyword);
            if (start >= 0) {
                builder.color(colorRes, start, start + keyword.length());
            }
        }
        return this;
    }

    public void show() {
        builder.build();
    }
}
