/*
 * Cancel button of the password input dialog: hides the keyboard and fails the validate response
 * with code 13400 and the user-cancelled message, the same reply the fingerprint cancel gives but
 * with no scan to stop.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.view.View;

import com.yhej.yzj.R;
import com.galvonex.utils.dialog.MyDialogBase;

import db.ActivityUtils;
import db.ResourceUtils;

/**
 * @description 密码取消
 */
class PasswordCancelListener implements MyDialogBase.DialogClickListener {

    final ValidateTask task;

    PasswordCancelListener(ValidateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View dlg) {
        ActivityUtils.hideSoftInput(task.operation.activity);
        task.response.setSuccess(false);
        task.response.setErrorCode(13400);
        task.response.setError(ResourceUtils.getString(R.string.user_cancel_check));
        task.response.send();
    }
}
