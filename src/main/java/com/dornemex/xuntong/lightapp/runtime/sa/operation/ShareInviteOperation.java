/*
 * Shows a share dialog for inviting people and reports the share outcome to the JS caller. The
 * result comes either from the dialog's cancel button or from a broadcast with the
 * invite-join-group action. receiverRegistered keeps the receiver registered at most once, and
 * both outcomes finish the response and unregister it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.melvenix.android.dailog.ShareDialog;
import com.yhej.yzj.R;

import org.json.JSONException;

import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;

public class ShareInviteOperation extends BaseJsOperation {

    /**
     * Created on the first execute and reused by later calls.
     */
    private ShareDialog shareDialog = null;

    /**
     * Guards registration and unregistration so neither runs twice in a row.
     */
    private boolean receiverRegistered = false;

    public ShareInviteOperation(Activity activity, Object... args) {
        super(activity, args);
        // The receiver is registered at construction, and again on a later execute if needed. It is
        // unregistered after a cancel or after an invitejoingroup broadcast.
        registerRecevier();
    }

    @Override
    public void execute(final BridgeRequest request, final JsResponse response) throws Exception {
        response.setAsync(true);
        // The dialog is built and shown on the main thread; the receiver is registered again in
        // case an earlier outcome unregistered it.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                registerRecevier();
                try {
                    if (null == shareDialog) {
                        shareDialog = new ShareDialog(activity);
                    }
                    // A missing shareWay throws a JSONException, which fails the call with its
                    // message.
                    shareDialog.setShareWay(request.getParams().getString("shareWay"));
                    shareDialog.setTitle(ResourceUtils.getString(R.string.ext_578));
                    shareDialog.show();
                    shareDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDialog.dismiss();
                            ShareInviteOperation.this.response.setSuccess(false);
                            ShareInviteOperation.this.response.setMessage(ResourceUtils.getString(R.string.user_cancel));
                            // Cancel reports code 1, the same as a broadcast without success;
                            // success uses code 0.
                            ShareInviteOperation.this.response.setCode(1);
                            ShareInviteOperation.this.response.finish();
                            unregisterReceiverIfRegistered();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.setSuccess(false);
                    response.setMessage(e.getMessage());
                    response.finish();
                }

            }
        });

    }

    private void registerRecevier() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("define_extcontact_add_friend");
        intentFilter.addAction("com.galvonex.share.invitejoingroup");
        // From Android 13 (TIRAMISU) on, the receiver is registered as not exported, so broadcasts
        // from other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(inviteReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(inviteReceiver, intentFilter);
        }
        receiverRegistered = true;
    }

    private void unregisterReceiverIfRegistered() {
        if (receiverRegistered) {
            receiverRegistered = false;
            activity.unregisterReceiver(inviteReceiver);
        }
    }

    /**
     * Only the invite-join-group action is acted on; define_extcontact_add_friend is in the filter
     * but ignored here.
     */
    private BroadcastReceiver inviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //分享成功回调
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                // isSuccess defaults to false, so a broadcast without it is reported as a cancel.
                if (intent.getBooleanExtra("isSuccess", false)) {
                    response.setSuccess(true);
                    response.setMessage(ResourceUtils.getString(R.string.share_success));
                    response.setCode(0);
                    response.finish();
                } else {
                    response.setSuccess(false);
                    response.setMessage(ResourceUtils.getString(R.string.user_cancel));
                    response.setCode(1);
                    response.finish();
                }
                unregisterReceiverIfRegistered();
            }
        }
    };
}
