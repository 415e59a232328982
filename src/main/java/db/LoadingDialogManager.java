package db;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvenix.android.util.V9LoadingDialog;

/**
 * The single modal loading dialog of the app. Only one is shown at a time: showing again replaces
 * the current one, and dismiss closes whichever is showing.
 */
public final class LoadingDialogManager {

    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();

    private ProgressDialog dialog;
    private Context owner;
    private Runnable pending;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LoadingDialogManager() {
    }

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    /** Shows the loading dialog without a message; the back key does not close it. */
    public void show(Context context) {
        show(context, null, false, false);
    }

    /** Shows the loading dialog with msg; the back key does not close it. */
    public void show(Context context, String msg) {
        show(context, msg, false, false);
    }

    /** Shows the loading dialog with the text msgResId; the back key does not close it. */
    public void show(Context context, int msgResId) {
        show(context, context.getString(msgResId));
    }

    /**
     * Shows the loading dialog with msg (none when empty). cancelable lets the back key close it;
     * cancelOnTouchOutside lets a touch outside close it. Nothing is shown for a finishing activity.
     */
    public void show(Context context, String msg, boolean cancelable, boolean cancelOnTouchOutside) {
        show(context, msg, cancelable, cancelOnTouchOutside, null);
    }

    /** Like {@link #show(Context, String, boolean, boolean)}; onDismiss is told when it closes. */
    public synchronized void show(Context context, String msg, boolean cancelable, boolean cancelOnTouchOutside,
                                  DialogInterface.OnDismissListener onDismiss) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismiss();
        ProgressDialog d = new V9LoadingDialog(context);
        d.setIndeterminate(true);
        if (!TextUtils.isEmpty(msg)) {
            d.setMessage(msg);
        }
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(cancelOnTouchOutside);
        d.setOnDismissListener(onDismiss);
        dialog = d;
        owner = context;
        d.show();
    }

    /**
     * Like {@link #show(Context, String, boolean, boolean)}, shown only after delayMs, so work that
     * ends sooner (dismiss before then) shows no dialog.
     */
    public synchronized void show(Context context, String msg, boolean cancelable, boolean cancelOnTouchOutside,
                                  int delayMs) {
        dismiss();
        pending = () -> show(context, msg, cancelable, cancelOnTouchOutside);
        handler.postDelayed(pending, delayMs);
    }

    /** A loading dialog with no text. */
    public void showLoading(Context context) {
        show(context, null);
    }

    /** Same as show(context, msg); the dialog shown (null for a finishing activity). */
    public V9LoadingDialog showLoading(Context context, String msg) {
        show(context, msg);
        return (V9LoadingDialog) dialog;
    }

    /** Same as show(context, msg) with the string msgRes. */
    public void showLoading(Context context, int msgRes) {
        show(context, context.getString(msgRes));
    }

    /** Same as dismiss(). */
    public void dismissLoading() {
        dismiss();
    }

    public synchronized boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Closes the dialog and shows msg as a toast. */
    public void dismiss(String msg) {
        dismiss();
        ToastUtils.showToast(msg);
    }

    public synchronized void dismiss() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        ProgressDialog d = dialog;
        Context host = owner;
        dialog = null;
        owner = null;
        if (d == null || !d.isShowing()) {
            return;
        }
        if (host instanceof Activity && ((Activity) host).isDestroyed()) {
            return;
        }
        try {
            d.dismiss();
        } catch (IllegalArgumentException ignored) {
            // the window was already detached
        }
    }
}
