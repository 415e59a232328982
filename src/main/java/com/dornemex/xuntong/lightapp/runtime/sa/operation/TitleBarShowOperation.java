/*
 * Sets the visibility of the TitleBar passed to handle from the page's "isShow" flag.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import bridge.BridgeRequest;
import pc.JsResponse;
import titlebar.TitleBar;

public class TitleBarShowOperation extends TypedOperation<TitleBar> {
    public TitleBarShowOperation(Activity activity, Object... instances) {
        super(activity, instances);
    }

    @Override
    protected Class<TitleBar> getCallbackType() {
        return TitleBar.class;
    }

    @Override
    protected void handle(BridgeRequest request, JsResponse response, TitleBar bar) {
        // Only a present, true "isShow" shows the bar. A null params object or a missing flag
        // hides it, since optBoolean gives false.
        boolean show = request.getParams() != null && request.getParams().optBoolean("isShow");
        bar.setVisible(show);
    }

}
