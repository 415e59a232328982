package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvonex.scan.CameraFetureBizActivity;

import org.json.JSONObject;

import bridge.BridgeRequest;
import db.ActivityIntentTools;
import kd.ActivityResultListener;
import pc.JsResponse;

/**
 * JS "invoice" (invoice check tool): scans an invoice's QR code and answers its fields. The code
 * reads "01,type,code,number,amount,date,checkCode,...".
 */
public class InvoiceOperation extends BaseJsOperation implements ActivityResultListener {

    private static final String[] FIELDS = {"version", "type", "code", "number", "amount", "date", "checkCode"};

    public InvoiceOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        response.setAsync(true);
        Bundle bundle = new Bundle();
        bundle.putString("intent_is_from_type_key", "is_from_lightapp");
        ActivityIntentTools.startActivityForResultWithExtras(activity, CameraFetureBizActivity.class, bundle, RequestCodes.REQUEST_SCAN_QR);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RequestCodes.REQUEST_SCAN_QR) {
            return false;
        }
        String code = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("qrcode_string_data") : null;
        String[] parts = code == null ? new String[0] : code.split(",");
        if (parts.length < FIELDS.length) {
            response.error("not an invoice code");
            return true;
        }
        try {
            JSONObject invoice = new JSONObject();
            for (int i = 0; i < FIELDS.length; i++) {
                invoice.put(FIELDS[i], parts[i]);
            }
            response.success(invoice);
        } catch (Exception e) {
            response.error(e.getMessage());
        }
        return true;
    }
}
