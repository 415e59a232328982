/*
 * Runnable that shows a "not installed" dialog on the owning operation's activity.
 * OpenAppOperation posts it with runOnMain when every launch attempt fails and a url query
 * parameter is present.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.yhej.yzj.R;
import com.galvonex.utils.dialog.DialogUtils;

import db.ResourceUtils;

class InstallPromptTask implements Runnable {
    final OpenAppOperation operation;
    final String packageName;

    InstallPromptTask(OpenAppOperation operation, String packageName) {
        this.operation = operation;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        // The message joins two strings. Cancel has no listener. The confirm button runs
        // InstallPromptListener, which opens the app store with packageName; here that field holds
        // the url parameter value.
        DialogUtils.showDialog(operation.activity,
                ResourceUtils.getString(R.string.setting_dialog_update_index_title),
                ResourceUtils.getString(R.string.not_install_format_need_2_install) + ResourceUtils.getString(R.string.not_install_format_need_2_install_after),
                ResourceUtils.getString(R.string.cancel), null,
                ResourceUtils.getString(R.string.btn_dialog_ok),
                new InstallPromptListener(this));
    }
}
