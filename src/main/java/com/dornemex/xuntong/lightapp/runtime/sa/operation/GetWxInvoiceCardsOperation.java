package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.SharedUtil;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "getWxInvoiceCards": asks WeChat to let the user pick invoices from the WeChat card package
 * (the page signs the request: cardSign, timeStamp, nonceStr, signType).
 */
public class GetWxInvoiceCardsOperation extends BaseJsOperation {

    public GetWxInvoiceCardsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject p = request.getParams() == null ? new JSONObject() : request.getParams();
        boolean sent = new SharedUtil(activity).chooseInvoiceCards(p.optString("cardSign"),
                p.optString("timeStamp"), p.optString("nonceStr"), p.optString("signType"));
        if (sent) {
            response.setSuccess(true);
        } else {
            response.error("WeChat not installed");
        }
    }
}
