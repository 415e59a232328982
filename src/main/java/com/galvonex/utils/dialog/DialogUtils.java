package com.galvonex.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

/**
 * Simple modal dialogs: a message with one button, or with a left (negative) and a right
 * (positive) button. A button closes the dialog and then calls its listener with the button view;
 * a null listener only closes. Nothing is shown for a finishing or destroyed activity.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** True for null, finishing or destroyed activities, on which no dialog may be shown. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Same as isActivityInvalid. */
    public static boolean isActivityFinishing(Activity activity) {
        return isActivityInvalid(activity);
    }

    /** True when context is an activity on which no dialog may be shown. */
    public static boolean isFinishing(Context context) {
        return context instanceof Activity && isActivityInvalid((Activity) context);
    }

    /** A dialog with title (none when empty), msg and one button labelled btnText. */
    public static AlertDialog showDialog(Context context, String title, String msg, String btnText,
                                         MyDialogBase.DialogClickListener listener) {
        if (context instanceof Activity && isActivityInvalid((Activity) context)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(btnText, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ButtonBinder(dialog, null, listener));
        dialog.show();
        return dialog;
    }

    /**
     * A dialog with title (none when empty), msg, a left button (leftText, leftListener) and a
     * right button (rightText, rightListener).
     */
    public static AlertDialog showConfirmDialog(Activity activity, String title, String msg,
                                                String leftText, MyDialogBase.DialogClickListener leftListener,
                                                String rightText, MyDialogBase.DialogClickListener rightListener) {
        if (isActivityInvalid(activity)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setNegativeButton(leftText, null);
        builder.setPositiveButton(rightText, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ButtonBinder(dialog, leftListener, rightListener));
        dialog.show();
        return dialog;
    }

    /**
     * Like {@link #showConfirmDialog}, with whether back (cancelable) and a touch outside
     * (canceledOnTouchOutside) may close the dialog without an answer.
     */
    public static AlertDialog showDialog(Context context, String title, String msg,
                                         String leftText, MyDialogBase.DialogClickListener leftListener,
                                         String rightText, MyDialogBase.DialogClickListener rightListener,
                                         boolean cancelable, boolean canceledOnTouchOutside) {
        AlertDialog dialog = createTwoButtonDialog(context, title, msg, leftText, leftListener, rightText,
                rightListener, cancelable, canceledOnTouchOutside);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    /** A two-button dialog, not shown yet, that a tap outside or back closes. */
    public static AlertDialog createAlertDialog(Context context, String title, String msg,
                                                String leftText, MyDialogBase.DialogClickListener leftListener,
                                                String rightText, MyDialogBase.DialogClickListener rightListener) {
        return createTwoButtonDialog(context, title, msg, leftText, leftListener, rightText, rightListener, true, true);
    }

    /**
     * The dialog of {@link #showDialog(Context, String, String, String, MyDialogBase.DialogClickListener,
     * String, MyDialogBase.DialogClickListener, boolean, boolean)}, built but not shown yet; null for
     * a finishing or destroyed activity. A button without text (null) is left out.
     */
    public static AlertDialog createTwoButtonDialog(Context context, String title, String msg,
                                                    String leftText, MyDialogBase.DialogClickListener leftListener,
                                                    String rightText, MyDialogBase.DialogClickListener rightListener,
                                                    boolean cancelable, boolean canceledOnTouchOutside) {
        if (context instanceof Activity && isActivityInvalid((Activity) context)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setNegativeButton(leftText, null);
        builder.setPositiveButton(rightText, null);
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnShowListener(new ButtonBinder(dialog, leftListener, rightListener));
        return dialog;
    }

    /** Same as {@link #showConfirmDialog}. */
    public static AlertDialog showTwoButtonDialog(Activity activity, String title, String msg,
                                                  String leftText, MyDialogBase.DialogClickListener leftListener,
                                                  String rightText, MyDialogBase.DialogClickListener rightListener) {
        return showConfirmDialog(activity, title, msg, leftText, leftListener, rightText, rightListener);
    }

    /** Same as {@link #showConfirmDialog}. */
    public static AlertDialog showDialog(Activity activity, String title, String msg,
                                         String leftText, MyDialogBase.DialogClickListener leftListener,
                                         String rightText, MyDialogBase.DialogClickListener rightListener) {
        return showConfirmDialog(activity, title, msg, leftText, leftListener, rightText, rightListener);
    }

    /**
     * A dialog with an icon over msg and one button (btnText, listener), not yet shown. Its text
     * can be changed while it is up ({@link MyDialogBtnNormal#updateMessage}).
     */
    public static MyDialogBase createIconDialog(Activity activity, int iconResId, String msg, String btnText,
                                                MyDialogBase.DialogClickListener listener,
                                                boolean cancelable, boolean canceledOnTouchOutside) {
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity, iconResId, msg, btnText, listener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /**
     * A dialog with title (none when empty), msg, a text field (hint) and two buttons, not yet
     * shown. The confirm button carries the typed text as its tag when its listener is called.
     */
    public static AlertDialog createInputDialog(Activity activity, String title, String msg, String hint,
                                                String leftText, MyDialogBase.DialogClickListener leftListener,
                                                String rightText, final MyDialogBase.DialogClickListener rightListener) {
        final EditText input = new EditText(activity);
        input.setHint(hint);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg).setView(input);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setNegativeButton(leftText, null);
        builder.setPositiveButton(rightText, null);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        MyDialogBase.DialogClickListener confirm = new MyDialogBase.DialogClickListener() {
            @Override
            public void onClick(android.view.View v) {
                v.setTag(input.getText().toString());
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
            }
        };
        dialog.setOnShowListener(new ButtonBinder(dialog, leftListener, confirm));
        return dialog;
    }

    /** Shows the dialog of createInputDialog; canceledOnTouchOutside as its name says. */
    public static AlertDialog showInputDialog(Activity activity, String title, String msg, String hint,
                                              String leftText, MyDialogBase.DialogClickListener leftListener,
                                              String rightText, MyDialogBase.DialogClickListener rightListener,
                                              boolean canceledOnTouchOutside) {
        AlertDialog dialog = createInputDialog(activity, title, msg, hint, leftText, leftListener, rightText, rightListener);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /** Same as {@link #showDialog(Context, String, String, String, MyDialogBase.DialogClickListener)}. */
    public static AlertDialog showAlert(Context context, String title, String msg, String btnText,
                                        MyDialogBase.DialogClickListener listener) {
        return showDialog(context, title, msg, btnText, listener);
    }

    /**
     * A dialog with title (none when empty), msg and one button labelled btnText, with whether back
     * (cancelable) and a touch outside (canceledOnTouchOutside) may close it without an answer.
     */
    public static AlertDialog showConfirm(Activity activity, String title, String msg, String btnText,
                                          MyDialogBase.DialogClickListener listener,
                                          boolean cancelable, boolean canceledOnTouchOutside) {
        return showDialog(activity, title, msg, null, null, btnText, listener, cancelable, canceledOnTouchOutside);
    }

    /** Wires the dialog's buttons once they exist, so listeners receive the button views. */
    private static final class ButtonBinder implements DialogInterface.OnShowListener {
        private final AlertDialog dialog;
        private final MyDialogBase.DialogClickListener negative;
        private final MyDialogBase.DialogClickListener positive;

        ButtonBinder(AlertDialog dialog, MyDialogBase.DialogClickListener negative,
                     MyDialogBase.DialogClickListener positive) {
            this.dialog = dialog;
            this.negative = negative;
            this.positive = positive;
        }

        @Override
        public void onShow(DialogInterface d) {
            bind(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negative);
            bind(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positive);
        }

        private void bind(final Button button, final MyDialogBase.DialogClickListener listener) {
            if (button == null) {
                return;
            }
            button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    /** Same as {@link #showDialog(Context, String, String, String, MyDialogBase.DialogClickListener,
     * String, MyDialogBase.DialogClickListener, boolean, boolean)}. */
    public static AlertDialog showConfirmDialog(Activity activity, String title, String msg,
                                                String leftText, MyDialogBase.DialogClickListener leftListener,
                                                String rightText, MyDialogBase.DialogClickListener rightListener,
                                                boolean cancelable, boolean canceledOnTouchOutside) {
        return showDialog(activity, title, msg, leftText, leftListener, rightText, rightListener, cancelable,
                canceledOnTouchOutside);
    }

    /** Same as {@link #showConfirmDialog}. */
    public static AlertDialog showTipsDialog(Activity activity, String title, String msg,
                                             String leftText, MyDialogBase.DialogClickListener leftListener,
                                             String rightText, MyDialogBase.DialogClickListener rightListener) {
        return showConfirmDialog(activity, title, msg, leftText, leftListener, rightText, rightListener);
    }

    /** Same as {@link #showDialog(Context, String, String, String, MyDialogBase.DialogClickListener)}. */
    public static AlertDialog showAlertDialog(Activity activity, String title, String msg, String btnText,
                                              MyDialogBase.DialogClickListener listener) {
        return showDialog(activity, title, msg, btnText, listener);
    }

    /** Same as {@link #showConfirmDialog}. */
    public static AlertDialog showOptionDialog(Activity activity, String title, String msg,
                                               String leftText, MyDialogBase.DialogClickListener leftListener,
                                               String rightText, MyDialogBase.DialogClickListener rightListener) {
        return showConfirmDialog(activity, title, msg, leftText, leftListener, rightText, rightListener);
    }

    /** Same as {@link #showDialog(Context, String, String, String, MyDialogBase.DialogClickListener)}. */
    public static AlertDialog showMessageDialog(Activity activity, String title, String msg, String btnText,
                                                MyDialogBase.DialogClickListener listener) {
        return showDialog(activity, title, msg, btnText, listener);
    }

    /** Same as {@link #showDialog(Context, String, String, String, MyDialogBase.DialogClickListener)}. */
    public static AlertDialog showTipDialog(Activity activity, String title, String msg, String btnText,
                                            MyDialogBase.DialogClickListener listener) {
        return showDialog(activity, title, msg, btnText, listener);
    }

    /** As showTipDialog above; cancelable and cancelOnTouchOutside set how the dialog may be left. */
    public static AlertDialog showTipDialog(Activity activity, String title, String msg, String btnText,
                                            MyDialogBase.DialogClickListener listener, boolean cancelable,
                                            boolean cancelOnTouchOutside) {
        AlertDialog dialog = showDialog(activity, title, msg, btnText, listener);
        if (dialog == null) {
            return null;
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    /** A dialog with msg and one button labelled btnText, without a title. */
    public static AlertDialog showTipDialog(Activity activity, String msg, String btnText,
                                            MyDialogBase.DialogClickListener listener) {
        return showDialog(activity, null, msg, btnText, listener);
    }

    /** A modal spinner dialog with msg (none when empty); the caller shows and dismisses it. */
    public static com.melvenix.android.util.V9LoadingDialog createLoadingDialog(Context context, String msg) {
        com.melvenix.android.util.V9LoadingDialog dialog = new com.melvenix.android.util.V9LoadingDialog(context);
        if (!TextUtils.isEmpty(msg)) {
            dialog.setMessage(msg);
        }
        dialog.setCancelable(false);
        return dialog;
    }

    /** True when context is no live activity, on which no dialog may be shown. */
    public static boolean isFinished(Context context) {
        return !(context instanceof Activity) || isActivityInvalid((Activity) context);
    }
}
