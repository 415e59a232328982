/*
 * Opens a uri from the page on the main thread. It tries RouterUtils.openUri first, and
 * RouterRequest only when that finds no route. The uri comes from the "uri" key of the request
 * data. The inherited response is set async, and is finished from whichever router callback
 * completes.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.didi.drouter.router.Result;
import com.yhej.yzj.R;
import com.galvonex.framework.router.RouterRequest;

import app.callback2.ResultListener;
import logging.Logger;
import db.ResourceUtils;
import router.RouterUtils;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * 这个类提供一个RPC方法打开一个uri
 */
public class OpenUriOperation extends BaseJsOperation {
    private static final String TAG = "q";

    public OpenUriOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    /**
     * Routes the uri through RouterUtils. When the route result's getRouterSize() is 0, the uri is tried again
     * through RouterRequest. Any other value is reported as success.
     */
    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        // Async because every outcome except the missing-uri error arrives in router callbacks.
        this.response.setAsync(true);
        // Only requests without data or without a uri key are rejected; an empty uri string is
        // still handed to the router.
        if (request.getData() == null || !request.getData().has("uri")) {
            this.response.error(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Read inside the Runnable from the captured request, with an empty-string
                // default.
                String uri = request.getData().optString("uri", "");
                RouterUtils.openUri(activity, uri, Bundle.EMPTY, new RouterUtils.RouteCallback() {
                    @Override
                    public void onResult(@NonNull Result result) {
                        Logger.error(TAG, "onResult: " + result.getRouterSize());
                        if (result.getRouterSize() == 0) {
                            RouterRequest.create(activity, uri).call(new ResultListener() {
                                @Override
                                public void onResult(boolean success, Object routerData) {
                                    if (success) {
                                        OpenUriOperation.this.response.success(null);
                                    } else {
                                        // The fallback failure replies with an empty message, not
                                        // a resource string.
                                        OpenUriOperation.this.response.error("");
                                    }
                                }
                            });
                        } else {
                            OpenUriOperation.this.response.success(null);
                        }
                    }
                });
            }
        });
    }
}
