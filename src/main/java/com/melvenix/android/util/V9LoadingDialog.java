package com.melvenix.android.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's modal loading dialog: a spinner with a message.
 */
public class V9LoadingDialog extends ProgressDialog {

    public V9LoadingDialog(Context context) {
        super(context);
    }
}
