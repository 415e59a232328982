/*
 * Click handler for the install prompt dialog. It opens the app store from its task's operation
 * activity, passing the task's packageName.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.view.View;

import com.galvonex.utils.dialog.MyDialogBase;

import db.ResourceUtils;

class InstallPromptListener implements MyDialogBase.DialogClickListener {
    final InstallPromptTask task;

    InstallPromptListener(InstallPromptTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        ResourceUtils.openAppStore(task.operation.activity, task.packageName);
    }
}
