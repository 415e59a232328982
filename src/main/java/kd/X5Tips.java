package kd;

import android.app.Activity;

import com.yhej.yzj.R;

import db.ToastUtils;

/**
 * Tells the user, once per run of the app, that pages show on the system web view because the
 * X5 core is not installed.
 */
public final class X5Tips {

    private static boolean shown;

    private X5Tips() {
    }

    public static void showInstallHint(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        ToastUtils.show(activity, R.string.x5_install_hint);
    }
}
