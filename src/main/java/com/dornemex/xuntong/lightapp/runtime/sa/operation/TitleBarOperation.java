/*
 * Triggers the title bar controller from a JS call when a TitleBarController was passed as a
 * constructor argument.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.yhej.yzj.R;

import db.ResourceUtils;
import bridge.BridgeRequest;
import pc.JsResponse;
import vc.TitleBarController;

public class TitleBarOperation extends BaseJsOperation {

    public TitleBarOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        final TitleBarController controller = findArg(TitleBarController.class);
        // Without a controller the call ends by throwing the sa IllegalArgumentException with the
        // not-supported text.
        if (controller == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        }
        // trigger runs later on the main thread, and the response is left for dispatch.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                controller.trigger();
            }
        });
    }

}
