package com.galvonex.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.galvonex.utils.dialog.MyDialogBase;

/**
 * The app's plain message dialog: an optional title, a message and up to two buttons.
 */
public final class CommonDialog {

    private CommonDialog() {
    }

    /** Shows message with an OK button. */
    public static AlertDialog showMessage(Context context, String message) {
        return new Builder(context).setMessage(message).setPositiveButton(android.R.string.ok,
                (DialogInterface.OnClickListener) null).show();
    }

    public static final class Builder {

        private final AlertDialog.Builder builder;
        private final Context context;
        private int positiveColorRes;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setTitle(int titleRes) {
            builder.setTitle(titleRes);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setMessage(int messageRes) {
            builder.setMessage(messageRes);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            builder.setOnCancelListener(listener);
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            builder.setOnKeyListener(listener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            builder.setOnDismissListener(listener);
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textRes, listener);
            return this;
        }

        /** The listener gets the button's view; the dialog closes after it. */
        public Builder setPositiveButton(int textRes, final MyDialogBase.DialogClickListener listener) {
            builder.setPositiveButton(textRes, listener == null ? null : (DialogInterface.OnClickListener) (dialog, which) ->
                    listener.onClick(((AlertDialog) dialog).getButton(which)));
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textRes, listener);
            return this;
        }

        /** The listener gets the button's view; the dialog closes after it. */
        public Builder setNegativeButton(int textRes, final MyDialogBase.DialogClickListener listener) {
            builder.setNegativeButton(textRes, listener == null ? null : (DialogInterface.OnClickListener) (dialog, which) ->
                    listener.onClick(((AlertDialog) dialog).getButton(which)));
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = builder.show();
            if (positiveColorRes != 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, positiveColorRes));
            }
            return dialog;
        }

        /** The text colour of the positive button. */
        public Builder setPositiveButtonColor(int colorRes) {
            positiveColorRes = colorRes;
            return this;
        }

        /** The dialog keeps only its positive button: any negative button set before is dropped. */
        public Builder setSingleButton() {
            builder.setNegativeButton(null, null);
            return this;
        }

        /** The dialog shows no title. */
        public Builder hideTitle() {
            builder.setTitle(null);
            return this;
        }

        /** Adds a cancel button that only closes the dialog. */
        public Builder withNegativeButton() {
            builder.setNegativeButton(android.R.string.cancel, null);
            return this;
        }

        /** An OK button whose listener gets the button's view; the dialog closes after it. */
        public Builder setPositiveListener(MyDialogBase.DialogClickListener listener) {
            return setPositiveButton(android.R.string.ok, listener);
        }
    }
}
