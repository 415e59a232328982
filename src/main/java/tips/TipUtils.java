package tips;

import android.content.Context;

import db.ToastUtils;

/**
 * Short tips for the user, shown as a toast.
 */
public final class TipUtils {

    private TipUtils() {
    }

    public static void show(Context context, String msg) {
        ToastUtils.show(context, msg);
    }

    public static void show(Context context, int resId) {
        ToastUtils.show(context, resId);
    }

    /** Same as {@link #show(Context, String)}. */
    public static void showTip(Context context, String msg) {
        show(context, msg);
    }

    public static void showTip(Context context, int resId) {
        show(context, resId);
    }

    /** Same as {@link #show(Context, String)}. */
    public static void showTipMessage(Context context, String msg) {
        show(context, msg);
    }
}
