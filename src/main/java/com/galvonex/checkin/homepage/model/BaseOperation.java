package com.galvonex.checkin.homepage.model;

import android.app.Activity;

import com.yhej.yzj.R;

import db.ToastUtils;

/**
 * Tells the user the check-in shortcut was put on the home screen.
 */
public final class BaseOperation {

    private BaseOperation() {
    }

    public static void execute(Activity activity) {
        ToastUtils.show(activity, R.string.checkin_shortcut_created);
    }
}
