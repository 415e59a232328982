package db;

import android.content.Context;

/**
 * The app's modal "loading" indicator, one at a time.
 */
public final class LoadingDialog {

    private static final LoadingDialog INSTANCE = new LoadingDialog();

    private LoadingDialog() {
    }

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    /** Shows the indicator with msg ("" for none); it cannot be cancelled by the user. */
    public void show(Context context, String msg) {
        LoadingDialogManager.getInstance().show(context, msg, false, false);
    }

    public void dismiss() {
        LoadingDialogManager.getInstance().dismiss();
    }
}
