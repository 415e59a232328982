package db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.AppContext;

/**
 * Short toasts from any thread. Calls made off the main thread are posted to it; empty messages
 * are not shown. Calls without a Context use the application context.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence msg) {
        showText(context, msg);
    }

    public static void show(Context context, int resId) {
        Context ctx = context != null ? context : AppContext.getContext();
        showText(ctx, ctx.getString(resId));
    }

    public static void show(CharSequence msg) {
        showText(AppContext.getContext(), msg);
    }

    public static void showToast(Context context, CharSequence msg) {
        showText(context, msg);
    }

    /** Same as show(context, resId). */
    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    /** Same as show(context, resId). */
    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    /** Same as show(context, resId). */
    public static void showContextToast(Context context, int resId) {
        show(context, resId);
    }

    /** Same as showText(context, msg). */
    public static void showToastWithContext(Context context, CharSequence msg) {
        showText(context, msg);
    }

    public static void showToast(int resId) {
        Context ctx = AppContext.getContext();
        showText(ctx, ctx.getString(resId));
    }

    public static void showText(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        Context ctx = AppContext.getContext();
        showText(ctx, ctx.getString(resId));
    }

    public static void showToastText(CharSequence msg) {
        showText(AppContext.getContext(), msg);
    }

    /** Same as show(context, msg). */
    public static void showMessage(Context context, CharSequence msg) {
        showText(context, msg);
    }

    /** Same as show(context, resId). */
    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    /** A toast that warns the user of something that did not work. */
    public static void showWarning(Context context, CharSequence msg) {
        showText(context, msg);
    }

    public static void showShort(Context context, CharSequence msg) {
        showText(context, msg);
    }

    public static void showInfo(Context context, int resId) {
        Context ctx = context != null ? context : AppContext.getContext();
        showText(ctx, ctx.getString(resId));
    }

    public static void showToast(CharSequence msg) {
        showText(AppContext.getContext(), msg);
    }

    /** A toast of the given length (Toast.LENGTH_SHORT or Toast.LENGTH_LONG). */
    public static void show(Context context, final CharSequence msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final Context ctx = (context != null ? context : AppContext.getContext()).getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, duration).show();
                }
            });
        }
    }

    /** A long toast, with the application context. */
    public static void showLong(CharSequence msg) {
        show(null, msg, Toast.LENGTH_LONG);
    }

    /** Same as show(context, msg, duration). */
    public static void showToast(Context context, CharSequence msg, int duration) {
        show(context, msg, duration);
    }

    /** An error message (e.g. of a failed request). */
    public static void showError(Context context, String msg) {
        showText(context, msg);
    }

    /** Same as show(context, resId). */
    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    /** Same as show(context, resId). */
    public static void showResToast(Context context, int resId) {
        show(context, resId);
    }
}
