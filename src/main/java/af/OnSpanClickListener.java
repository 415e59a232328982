package af;

import android.view.View;

/**
 * A tap on a clickable part of a text built with SpanBuilder; clickText is that part's text.
 */
public interface OnSpanClickListener {
    void onSpanClick(View v, String clickText);
}
