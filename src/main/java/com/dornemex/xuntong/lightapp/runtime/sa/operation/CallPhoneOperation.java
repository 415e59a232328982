/*
 * Dials a phone number for a page. The "phone" param is read, the dialer is opened on the UI
 * thread, and then the async response is answered with no data. A missing params object or an
 * empty number fails the response instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.yhej.yzj.R;

import bridge.BridgeRequest;
import pc.JsResponse;
import db.ResourceUtils;
import db.StringUtils;
import phone.PhoneDialer;

import org.json.JSONObject;

public class CallPhoneOperation extends BaseJsOperation {

    public CallPhoneOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        // The response is made async before any branch. Each of the three paths below then ends in
        // exactly one respond or fail.
        this.response.setAsync(true);

        JSONObject params = request.getParams();
        if (null == params) {
            this.response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        final String phone = params.optString("phone");
        if (!StringUtils.isEmpty(phone)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PhoneDialer.dial(activity, phone);
                    // This responds as soon as PhoneDialer.dial returns, with null data, so the
                    // page learns only that the dialer was invoked.
                    CallPhoneOperation.this.response.respond(null);
                }
            });
        } else {
            this.response.fail(ResourceUtils.getString(R.string.phone_is_empty));
        }
    }
}
