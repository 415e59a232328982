package styling;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Applies the defaults the app's custom text views expect when the layout leaves them out.
 */
public class ViewStyler {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * A text view whose layout does not set android:ellipsize is ellipsized at the end (TextView
     * itself has no default, which TextUtils.ellipsize treats as middle).
     */
    public static void applyAttributes(TextView view, AttributeSet attrs) {
        if (view == null) {
            return;
        }
        boolean hasEllipsize = attrs != null && attrs.getAttributeValue(ANDROID_NS, "ellipsize") != null;
        if (!hasEllipsize && view.getEllipsize() == null) {
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
