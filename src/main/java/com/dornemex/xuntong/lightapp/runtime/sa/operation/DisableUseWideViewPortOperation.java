package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.webkit.WebView;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "disableUseWideViewPort": the page is laid out at the screen width, not a wide view port.
 */
public class DisableUseWideViewPortOperation extends BaseJsOperation {

    public DisableUseWideViewPortOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        if (getHostContext() instanceof WebView) {
            ((WebView) getHostContext()).getSettings().setUseWideViewPort(false);
        }
        response.setSuccess(true);
    }
}
