package imagespan;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.widget.TextView;

/**
 * An inline image in a message text, keyed by its block data. Kind 0 is the placeholder, 1 a
 * loaded image.
 */
public class RichImageSpan extends ImageSpan {
    private final String data;
    private final int kind;

    /** host is the view that shows the span; the span itself needs nothing from it. */
    public RichImageSpan(Drawable drawable, String data, int kind, TextView host) {
        super(drawable, data);
        this.data = data;
        this.kind = kind;
    }

    public String getData() {
        return data;
    }

    public int getKind() {
        return kind;
    }
}
