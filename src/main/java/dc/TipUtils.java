package dc;

import android.content.Context;

import db.ToastUtils;

/**
 * Short tips to the user (a toast).
 */
public final class TipUtils {

    private TipUtils() {
    }

    public static void show(Context context, String tip) {
        ToastUtils.show(context, tip);
    }

    /** Same as {@link #show(Context, String)}. */
    public static void showTip(Context context, String tip) {
        show(context, tip);
    }
}
