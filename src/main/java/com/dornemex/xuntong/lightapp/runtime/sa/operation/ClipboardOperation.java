/*
 * Handles a page's clipboard request on the main thread. Type "getString" returns the clipboard
 * text, URL-encoded in UTF-8, under "string". Type "setString" copies the "string" parameter. A
 * null params object or any other type fails with the js_bridge_2 message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.yhej.yzj.R;
import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ClipboardOperation extends BaseOperation2 {
    public ClipboardOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(final BridgeRequest request, final JsResponse response) throws Exception {
        response.setAsync(true);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                JSONObject params = request.getParams();
                if (params == null) {
                    response.setSuccess(false);
                    response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
                    response.send();
                    return;
                }
                JSONObject data = new JSONObject();
                String operation = params.optString("type");
                // A missing "string" parameter becomes an empty string, so setString without it
                // sets empty text.
                String copyText = params.optString("string", "");
                if ("getString".equals(operation)) {
                    try {
                        String clipboardText = ResourceUtils.getClipboardText(activity);
                        if (!TextUtils.isEmpty(clipboardText)) {
                            // URLEncoder uses form encoding, so "a b&c" comes back as "a+b%26c".
                            // Empty or null text is stored unencoded, and org.json drops the key
                            // when the value is null.
                            clipboardText = URLEncoder.encode(clipboardText, "UTF-8");
                        }
                        data.put("string", clipboardText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("setString".equals(operation)) {
                    ResourceUtils.setClipboardText(activity, copyText);
                } else {
                    response.setSuccess(false);
                    response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
                    response.send();
                    return;
                }
                // setString also reaches this point and answers with an empty data object.
                response.setData(data);
                response.send();
            }
        });
    }
}
