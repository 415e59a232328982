/*
 * Handles a bridge call that closes the hosting activity; the finish is posted to the main thread,
 * and pages that implement NonClosablePage are left open.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import container.NonClosablePage;
import bridge.BridgeRequest;
import pc.JsResponse;

public class CloseWebOperation extends BaseJsOperation {

    public CloseWebOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        // The check and the finish run later on the main thread, so execute returns before the
        // activity closes.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if(activity instanceof NonClosablePage){
                    //该类页面不在此处关闭
                    return;
                }
                activity.finish();
            }
        });
    }
}
