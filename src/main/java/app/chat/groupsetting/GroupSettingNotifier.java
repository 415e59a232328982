/*
 * Gives the group settings screen a loading dialog and toasts. Showing or hiding the dialog is
 * skipped when the activity is null or finishing, while a toast is always passed to ToastUtils.
 */
package app.chat.groupsetting;

import com.galvonex.im.group.setting.ui.GroupSettingActivity;

import db.LoadingDialogManager;
import db.ToastUtils;

public class GroupSettingNotifier {
    private GroupSettingActivity activity;

    public GroupSettingNotifier(GroupSettingActivity activity) {
        this.activity = activity;
    }

    public void hideLoading() {
        if (activity != null && !activity.isFinishing()) {
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    public void showDialog(String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingDialogManager.getInstance().show(activity, msg, false, false);
    }

    public void showToast(String msg) {
        ToastUtils.showToast(activity, msg);
    }
}
