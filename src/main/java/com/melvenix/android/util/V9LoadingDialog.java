package com.melvenix.android.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's waiting dialog: a progress dialog with an optional message.
 */
public class V9LoadingDialog extends ProgressDialog {

    public V9LoadingDialog(Context context) {
        super(context);
    }

    /** Changes the message shown. */
    public void setText(String text) {
        setMessage(text);
    }
}
