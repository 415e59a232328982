/*
 * Runs on the main thread and starts the check that a validate call asks for. It reads type,
 * lightAppId, prompt and ignoreYzjPwd from the request params. "touchID" shows a fingerprint
 * dialog when the device supports one. "password" and "gesture", and "touchID" on a device without
 * fingerprint support, show a password input dialog unless ignoreYzjPwd is set, which fails with
 * code 13403. The listeners it creates hold this task so they can reach the operation and reply on
 * the response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.text.TextUtils;

import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.yhej.yzj.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

import org.json.JSONObject;

import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * @description 验证任务
 */
class ValidateTask implements Runnable {
    /**
     * Read by the listeners: they reach activity, fingerprint and fetchTicket through operation
     * and reply through response.
     */
    final ValidateOperation operation;
    final BridgeRequest request;
    final JsResponse response;

    ValidateTask(ValidateOperation operation, BridgeRequest request, JsResponse response) {
        this.operation = operation;
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        JSONObject data = request.getParams();
        // Missing params fail at once with the generic js_bridge_2 error and no error code.
        if (data == null) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            response.send();
            return;
        }

        // optString returns "" for a missing key, so a request with no type ends in the final
        // error branch unless ignoreYzjPwd is true, and a missing lightAppId is passed on as "".
        String type = data.optString("type");
        final String lightAppId = data.optString("lightAppId");
        String prompt = data.optString("prompt");
        boolean ignoreYzjPwd = data.optBoolean("ignoreYzjPwd", false);

        // touchID returns early once the fingerprint dialog is up. When isFingerprintEnable() is false it continues
        // as password.
        if ("touchID".equals(type)) {
            operation.fingerprint = new FingerprintIdentify(operation.activity.getApplicationContext());
            operation.fingerprint.init();

            if (operation.fingerprint.isFingerprintEnable()) {
                String tip = ResourceUtils.getString(R.string.fp_start);
                // Example: a prompt of "Confirm payment" becomes "Confirm payment," followed by
                // the fp_start text; an empty prompt becomes the tip alone.
                if (!TextUtils.isEmpty(prompt)) {
                    prompt += ",";
                    prompt += tip;
                } else {
                    prompt = tip;
                }
                MyDialogBtnNormal dlg = (MyDialogBtnNormal) DialogUtils.createIconDialog(operation.activity, R.drawable.ic_fp_40px, prompt, ResourceUtils.getString(R.string.ext_580), new CancelListener(this), false, false);
                dlg.show();

                // The dialog is handed to the callback so scan results can rewrite its message or
                // close it on a match.
                operation.fingerprint.startIdentify(3, new FingerprintCallback(this, dlg, lightAppId));
                return;
            } else {
                type = "password";
            }
        }

        // Checked before type, so it wins even for "password", and also when "touchID" fell back
        // because fingerprint is unavailable. Example: type "touchID" with ignoreYzjPwd true on
        // such a device fails with 13403 and fp_no_support.
        if (ignoreYzjPwd) {
            response.setSuccess(false);
            response.setErrorCode(13403);
            response.setError(ResourceUtils.getString(R.string.fp_no_support));
            response.send();
        } else if ("password".equals(type) || "gesture".equals(type)) {
            String tip = ResourceUtils.getString(R.string.input_yzj_pwd);
            if (!TextUtils.isEmpty(prompt)) {
                prompt += ",";
                prompt += tip;
            } else {
                prompt = tip;
            }

            // The dialog's listeners send the reply; run returns right after showing it.
            DialogUtils.createInputDialog(operation.activity, "", prompt, "", ResourceUtils.getString(R.string.ext_580), new PasswordCancelListener(this), ResourceUtils.getString(R.string.btn_dialog_ok), new PasswordConfirmListener(this, lightAppId)).show();
        } else {
            // Any other non-empty type also ends here, with the generic js_bridge_2 error and no
            // error code.
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            response.send();
        }
    }
}
