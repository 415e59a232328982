/*
 * Shows alert, confirm and text-input dialogs on one Activity and reports each outcome through a
 * ResultCallback as (accepted, text). Only one dialog is tracked: every show method first cancels
 * the current one, which fires that dialog's cancel path, and then shows the new one unless the
 * Activity is finishing or destroyed. The callback's handled flag lets the dismiss listener send a
 * fallback false only when no button or cancel listener has answered, so each shown dialog yields
 * one result.
 */
package app.filepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.galvonex.care.service.ICareService;
import com.galvonex.ui.dialog.CommonDialog;

public class MessageDialogs {

    /**
     * handled is set before each onResult call and is never reset, so after one answer a reused
     * instance gets no dismiss fallback.
     */
    public static abstract class ResultCallback {
        boolean handled = false;
        public abstract void onResult(boolean result,String text);
    }

    private final Activity activity;

    /**
     * The last dialog shown. It is replaced, not cleared, when a new one opens.
     */
    private Dialog dialog ;

    public MessageDialogs(Activity activity) {
        this.activity = activity;
    }

    /**
     * cancel() rather than dismiss() runs the cancel listener, so the replaced dialog's callback
     * receives false before the new dialog appears.
     */
    public void dismiss() {
        if(dialog != null && dialog.isShowing()){
            dialog.cancel();
        }
    }

    /**
     * Reports true on OK and false on cancel or any other dismissal; the text is always null.
     */
    public void showAlert(String message, ResultCallback resultCallback) {
        final CommonDialog.Builder sysBuilder = new CommonDialog.Builder(activity);
        sysBuilder.setMessage(message);
        sysBuilder.setTitle("Alert");
        sysBuilder.setCancelable(true);
        sysBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          resultCallback.handled = true;
                          resultCallback.onResult(true,null);
                      }
                  });
        sysBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                      @Override
                      public void onCancel(DialogInterface dialog) {
                          resultCallback.handled = true;
                          resultCallback.onResult(false,null);
                      }
                  });
        // Returning false for Back lets the dialog cancel normally, and returning true swallows
        // every other key.
        sysBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                      @Override
                      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                          if (keyCode == KeyEvent.KEYCODE_BACK) {
                              return false;
                          }
                          return true;
                      }
                  });

        // Fallback for closings that bypass both the button and the cancel listeners.
        sysBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(resultCallback != null){
                    if(!resultCallback.handled){
                        resultCallback.handled = true;
                        resultCallback.onResult(false,null);
                    }
                }
            }
        });
        //弹出对话框前,处理掉已存在的对话框
        dismiss();

        // This check comes after the old dialog is cancelled, so on a finishing Activity the old
        // callback is answered but this one never is.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        dialog = sysBuilder.show();

    }

    /**
     * Same flow as showAlert, plus a Cancel button that reports false.
     */
    public void showConfirm(String message, ResultCallback resultCallback) {
        final CommonDialog.Builder sysBuilder = new CommonDialog.Builder(activity);
        sysBuilder.setMessage(message);
        sysBuilder.setTitle("Confirm");
        sysBuilder.setCancelable(true);
        sysBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          resultCallback.handled = true;
                          resultCallback.onResult(true,null);
                      }
                  });
        sysBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          resultCallback.handled = true;
                          resultCallback.onResult(false,null);
                      }
                  });
        sysBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                      @Override
                      public void onCancel(DialogInterface dialog) {
                          resultCallback.handled = true;
                          resultCallback.onResult(false,null);
                      }
                  });
        sysBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                      @Override
                      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                          if (keyCode == KeyEvent.KEYCODE_BACK) {
                              return false;
                          }
                          return true;
                      }
                  });
        sysBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(resultCallback != null){
                    if(!resultCallback.handled){
                        resultCallback.handled = true;
                        resultCallback.onResult(false,null);
                    }
                }
            }
        });
        dismiss();
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        dialog = sysBuilder.show();
    }

    /**
     * Reports the field's text with true on OK and (false, null) on Cancel. There is no cancel
     * listener, so Back or tapping outside reaches the caller through the dismiss fallback.
     */
    public void showInput(String message, String defValue,ResultCallback resultCallback) {
        androidx.appcompat.app.AlertDialog.Builder inputSet = new androidx.appcompat.app.AlertDialog.Builder(activity);
        inputSet.setMessage(message);

        final EditText input = new EditText(activity);
        if(defValue != null){
            input.setText(defValue);
        }
        inputSet.setView(input);
        inputSet.setCancelable(true);

        inputSet.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read at click time: an untouched field returns defValue, and
                        // a cleared one returns an empty string.
                        String value = input.getText().toString();
                        resultCallback.handled = true;
                        resultCallback.onResult(true,value );
                    }
                }
        );
        inputSet.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                resultCallback.handled = true;
                resultCallback.onResult(false,null );
            }
        });
        inputSet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(resultCallback != null){
                    if(!resultCallback.handled){
                        resultCallback.handled = true;
                        resultCallback.onResult(false,null );
                    }
                }
            }
        });
        dismiss();
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        dialog = inputSet.show();
        ICareService.Companion.getInstance().assistAlertDialog(dialog);
    }
}
