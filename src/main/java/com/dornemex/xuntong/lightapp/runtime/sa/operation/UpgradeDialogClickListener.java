/*
 * Starts the hybrid package download when the upgrade dialog's button is pressed, using the owner,
 * app id and updater held by the task's response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.content.DialogInterface;

class UpgradeDialogClickListener implements DialogInterface.OnClickListener {

    final UpgradeDialogTask task;

    UpgradeDialogClickListener(UpgradeDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EnableHybridAppResponse response = task.response;
        response.owner.downloadHybridApp(response.appId, task.data, response.updater);
    }
}
