package db;

import android.content.Context;

/**
 * The loading dialog shown while a background check runs: the app's single modal loading dialog
 * (LoadingDialogManager), which the back key and outside touches do not close.
 */
public final class LoadingDialog {

    private static final LoadingDialog INSTANCE = new LoadingDialog();

    private LoadingDialog() {
    }

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    public void show(Context context, String msg) {
        LoadingDialogManager.getInstance().show(context, msg, false, false);
    }

    public void dismiss() {
        LoadingDialogManager.getInstance().dismiss();
    }
}
