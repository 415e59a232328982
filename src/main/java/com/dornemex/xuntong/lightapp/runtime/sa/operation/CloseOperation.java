/*
 * Closes the page when JavaScript asks: execute posts activity.finish() to the main thread through
 * runOnMain and sends nothing on the response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * @description 关闭
 */
public class CloseOperation extends BaseOperation2 {

    public CloseOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
