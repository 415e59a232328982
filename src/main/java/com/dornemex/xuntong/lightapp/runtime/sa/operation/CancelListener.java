/*
 * Cancel button of the fingerprint dialog: stops the pending scan, hides the keyboard and fails
 * the validate response with code 13400 and the user-cancelled message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.view.View;

import com.yhej.yzj.R;
import com.galvonex.utils.dialog.MyDialogBase;

import db.ActivityUtils;
import db.ResourceUtils;

/**
 * @description 取消
 */
class CancelListener implements MyDialogBase.DialogClickListener {
    final ValidateTask task;

    CancelListener(ValidateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View dlg) {
        // Stops the scan started in ValidateTask, so a later match does not go on to fetch a
        // ticket after this cancel reply is sent.
        task.operation.fingerprint.cancelIdentify();  //取消当前的监听

        ActivityUtils.hideSoftInput(task.operation.activity);
        task.response.setSuccess(false);
        task.response.setErrorCode(13400);
        task.response.setError(ResourceUtils.getString(R.string.user_cancel_check));
        task.response.send();
    }
}
