/*
 * Confirm button of the password dialog: takes the typed password from the clicked view's tag and
 * hides the keyboard. A correct password goes on to fetchTicket through the task's operation, and
 * a wrong one fails the response with code 13401.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.view.View;

import com.yhej.yzj.R;
import com.galvonex.utils.dialog.MyDialogBase;

import db.ActivityUtils;
import db.ResourceUtils;
import security.PasswordUtils;

/**
 * @description 密码确认
 */
class PasswordConfirmListener implements MyDialogBase.DialogClickListener {
    final ValidateTask task;
    final String lightAppId;

    PasswordConfirmListener(ValidateTask task, String lightAppId) {
        this.task = task;
        this.lightAppId = lightAppId;
    }

    @Override
    public void onClick(View dlg) {
        // The entered text is expected as the view's tag; a tag that is not a String would throw
        // ClassCastException here.
        String password = (String) dlg.getTag();

        ActivityUtils.hideSoftInput(task.operation.activity);
        if (PasswordUtils.verifyPassword(password)) {
            task.operation.fetchTicket(lightAppId, task.response);
        } else {
            task.response.setSuccess(false);
            task.response.setErrorCode(13401);
            task.response.setError(ResourceUtils.getString(R.string.pwd_check_error));
            task.response.send();
        }
    }
}
