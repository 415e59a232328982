package com.galvonex.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base of the app's own dialogs (confirm, tip, input). Button taps are reported through
 * {@link DialogClickListener}.
 */
public abstract class MyDialogBase extends Dialog {

    /**
     * Told when a dialog button is tapped; v is the button.
     */
    public interface DialogClickListener {
        void onClick(View v);
    }

    /**
     * A button listener under the other name some screens use for it.
     */
    public interface OnButtonClickListener extends DialogClickListener {
    }

    public MyDialogBase(Context context) {
        super(context);
    }

    public MyDialogBase(Context context, int themeResId) {
        super(context, themeResId);
    }
}
