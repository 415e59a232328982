/*
 * Receives fingerprint scan results for ValidateTask. A match closes the fingerprint dialog, if it
 * is still showing, and calls fetchTicket on the task's operation, which sends the reply. A
 * failure, a start failure or a mismatch only rewrites the dialog message, so the response stays
 * open until a match or a cancel.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.yhej.yzj.R;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

import db.ResourceUtils;
import fingerprint.FingerprintHelper.FingerprintListener;

/**
 * @description 指纹回调
 */
class FingerprintCallback implements FingerprintListener {

    final ValidateTask task;
    final MyDialogBtnNormal normal;
    final String lightAppId;

    FingerprintCallback(ValidateTask task, MyDialogBtnNormal normal, String lightAppId) {
        this.task = task;
        this.normal = normal;
        this.lightAppId = lightAppId;
    }

    @Override
    public void onSuccess() {
        if (normal != null && normal.isShowing()) {
            normal.cancel();
        }
        task.operation.fetchTicket(lightAppId, task.response);
    }

    @Override
    public void onFailure(boolean isDeviceLocked) {
        // The dialog is used without a null check here, unlike in onSuccess.
        normal.updateMessage(ResourceUtils.getString(R.string.fp_failed));
    }

    @Override
    public void onStartFailure() {
        normal.updateMessage(ResourceUtils.getString(R.string.fp_start_failed));
    }

    @Override
    public void onNotMatch(int availableTimes) {
        // Shows the remaining attempt count reported by the fingerprint library in the
        // fp_not_match text.
        normal.updateMessage(ResourceUtils.getFormattedString(R.string.fp_not_match, availableTimes));
    }
}
