/*
 * Entry point of the JavaScript validate call. execute marks the response async and queues
 * ValidateTask on the main thread, where it shows a fingerprint or password dialog. When the user
 * passes, FingerprintCallback or PasswordConfirmListener calls fetchTicket, which shows a progress
 * dialog, requests a ticket for the light app and answers with it. The fingerprint field is set by
 * ValidateTask and read by CancelListener, so this one instance carries the shared state through
 * the whole dialog flow.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.emp.net.message.mcloud.TicketRequest;
import com.dornemex.emp.net.message.mcloud.TicketResponse;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.yhej.yzj.R;
import com.galvonex.care.service.ICareService;

import org.json.JSONException;
import org.json.JSONObject;

import callback.NetCallback;
import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * @description 指纹验证
 */
public class ValidateOperation extends BaseOperation2 {
    /**
     * Replaced on each fetchTicket call; the network callback dismisses whichever dialog the field
     * holds when the reply arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Package-private so ValidateTask can create it and CancelListener can stop it; it stays null
     * until a "touchID" request runs.
     */
    FingerprintIdentify fingerprint;

    public ValidateOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        // The reply comes later from a dialog listener or the ticket callback, so the response is
        // marked async before the task is queued.
        response.setAsync(true);
        runOnMain(new ValidateTask(this, request, response));
    }

    /**
     * lightAppId is sent as received; ValidateTask reads it with optString, so it can be an empty
     * string.
     */
    final void fetchTicket(String lightAppId, final JsResponse response) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(ResourceUtils.getString(R.string.checkding));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        ICareService.getCareService().assistAlertDialog(progressDialog);

        TicketRequest request = new TicketRequest();
        request.setAppId(lightAppId);

        NetClient.sendRequest(request, new TicketResponse(), new NetCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse netResponse) {
                // Dismissed before the outcome is checked, so the progress dialog closes on
                // success and on failure alike.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Success replies with data {"ticket": ticket}. A failed request gives error code
                // 13402, and a JSON failure gives ticket_error with no specific code.
                if (netResponse.isOk()) {
                    try {
                        TicketResponse ticketResponse = (TicketResponse) netResponse;
                        String ticket = ticketResponse.getTicket();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ticket", ticket);
                        response.setData(jsonObject);
                        response.send();
                    } catch (JSONException e) {
                        response.setSuccess(false);
                        response.setError(ResourceUtils.getString(R.string.ticket_error));
                        response.send();
                    }
                } else {
                    response.setSuccess(false);
                    response.setErrorCode(13402);
                    response.setError(ResourceUtils.getString(R.string.get_ticket_fail));
                    response.send();
                }
            }
        });
    }
}
