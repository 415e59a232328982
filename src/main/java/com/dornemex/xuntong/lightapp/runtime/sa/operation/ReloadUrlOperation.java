/*
 * Reloads the hosting page on the main thread. It first clears cookies and/or the cache when the
 * request's clearCookie or clearCache flags are true. Both flags default to false, and a null
 * parameter object goes straight to the reload.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import com.galvonex.web.view.WebViewExt;
import logging.Logger;
import app.hybrid.WebCoreManager;

public class ReloadUrlOperation extends BaseJsOperation {
    public ReloadUrlOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(final BridgeRequest request, final JsResponse response) throws Exception {

        // The work runs in runOnMain because WebView methods must be called on the UI thread.
        runOnMain(new Runnable() {
            @Override
            public void run() {

                JSONObject params = request.getParams();
                if (params != null) {
                    if (params.optBoolean("clearCookie", false)) {
                        Logger.info("ReloadUrlOperation", "clearCookie");
                        WebCoreManager.getInstance().clearCookies();
                    }
                    if (params.optBoolean("clearCache", false)) {
                        Logger.info("ReloadUrlOperation", "clearCache");
                        // The cache is cleared only when the host context is a WebViewExt;
                        // otherwise only the request is logged, and the page still reloads.
                        // clearCache(true) also removes disk cache files.
                        if (getHostContext() instanceof WebViewExt) {
                            Logger.info("ReloadUrlOperation", "clearCache done");
                            ((WebViewExt) getHostContext()).clearCache(true);
                        }
                    }
                }
                Logger.info("ReloadUrlOperation", "reload");
                getHostContext().reload();
            }
        });

    }
}
