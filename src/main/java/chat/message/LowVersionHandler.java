/*
 * Shows a confirm dialog when the app version is too old, and on confirm runs an update check; the
 * listener is a public field, so whatever detects the low version calls it. Cancel only closes the
 * dialog.
 */
package chat.message;

import android.view.View;

import com.yhej.yzj.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import db.ResourceUtils;

public class LowVersionHandler {
    
    private ChatComponents context;

    // 老版本检查监听
    public LowVersionListener lowVersionListener = new LowVersionListener() {

        @Override
        public void onUpdateRequired() {
            DialogUtils.showConfirmDialog(context.activity, "", context.activity.getString(R.string.tip_low_version), ResourceUtils.getString(R.string.cancel)
                    , new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, ResourceUtils.getString(R.string.confirm), new MyDialogBase.DialogClickListener() {
                // Each confirm creates a new UpdateChecker for the chat's activity and calls
                // check(false).
                @Override
                public void onClick(View v) {
                    // 做升级动作
                    new update.UpdateChecker(context.activity).check(false);
                }
            });
        }
    };
    
    public LowVersionHandler(ChatComponents context) {
        this.context = context;
    }
    
    public interface LowVersionListener {
        void onUpdateRequired();
    }
}
