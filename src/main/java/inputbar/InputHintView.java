package inputbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The hint shown over the chat input bar.
 */
public class InputHintView extends TextView {

    public InputHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
