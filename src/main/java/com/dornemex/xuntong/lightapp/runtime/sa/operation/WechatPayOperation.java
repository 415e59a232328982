/*
 * Starts a payment through SharedToWx with parameters from the request and relays the result
 * broadcast back to the page. The constructor registers payResultReceiver for the
 * "com.galvonex.share.invitejoingroup" action. execute stores the payment fields and calls pay on
 * the main thread. The receiver then maps the result's extra_errCode to a success or an error code
 * on the response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.melvenix.android.util.SharedToWx;
import com.yhej.yzj.R;

import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;

import org.json.JSONObject;

public class WechatPayOperation extends BaseJsOperation {

    /**
     * Payment fields are copied from the request by execute and read later by the main-thread
     * runnable; missing keys become "", or 0 for timestamp.
     */
    private String partnerId;
    private String nonceStr;
    private String packageValue;
    private String signType;

    private String paySign;
    private String prepayId;
    private long timestamp;

    public WechatPayOperation(Activity activity, Object... args) {
        super(activity, args);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.share.invitejoingroup");
        // The flag form of registerReceiver exists from API 33 (TIRAMISU), and
        // RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(payResultReceiver, filter);
        }
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject header = request.getParams();
        // A missing params object sets code -1 and the bridge error text before failing.
        if (header == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setCode(-1);
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        partnerId = header.optString("partnerId");
        prepayId = header.optString("prepayId");
        timestamp = header.optLong("timestamp");
        nonceStr = header.optString("nonceStr");
        packageValue = header.optString("package");
        signType = header.optString("signType");
        paySign = header.optString("paySign");
        // pay is called on the main thread and execute returns without replying; the reply comes
        // from the receiver.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                new SharedToWx(activity).pay(partnerId, prepayId, timestamp, nonceStr, packageValue, signType, paySign);
            }
        });
    }

    /**
     * Receives every broadcast with the registered action while it is registered, and writes the
     * result to whatever response this operation currently holds.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {

                boolean isPayOk = false;
                int erroCode = intent.getIntExtra("extra_errCode", -1);
                int errorCode = 0;
                // extra_errCode maps as follows: 0 is success with code 0, -2 gives error code
                // 40102, and any other value, including a missing extra read as -1, gives 40101.
                switch (erroCode) {
                    case 0: {
                        isPayOk = true;
                        break;
                    }
                    case -2: {
                        errorCode = 40102;
                        break;
                    }
                    default: {
                        errorCode = 40101;
                    }
                }
                if (isPayOk) {
                    response.setSuccess(true);
                    response.setMessage(activity.getResources().getString(R.string.errcode_success_pay));
                    response.setCode(0);
                    response.send();
                } else {
                    response.setSuccess(false);
                    response.setCode(errorCode);
                    response.send();
                }
            }
        }
    };
}
