/*
 * Asks a SchemeChecker, found among the constructor arguments, whether a scheme string is
 * supported, then resolves or rejects the asynchronous response. If there are no parameters or no
 * checker, it returns without marking the response asynchronous or setting any result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONException;

import bridge.BridgeRequest;
import pc.JsResponse;

public class SchemeCheckOperation extends BaseJsOperation {
    public SchemeCheckOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(final BridgeRequest request, final JsResponse response) throws Exception {
        if (request.getParams() == null) {
            return;
        }

        final SchemeChecker checker = (SchemeChecker) findArg(SchemeChecker.class);
        if (checker == null) {
            return;
        }

        response.setAsync(true);

        runOnMain(new Runnable() {
            @Override
            public void run() {
                String checkScheme = null;
                // A missing "scheme" key leaves checkScheme null, and null is still passed to the
                // checker.
                try {
                    checkScheme = request.getParams().getString("scheme");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                boolean val = checker.isSupported(checkScheme);
                if (val) {
                    response.resolve(null);
                } else {
                    response.reject("");
                }
            }
        });
    }
    /**
     * The host supplies an implementation, which is found with findArg by this interface's class.
     */
    public interface SchemeChecker {
        boolean isSupported(String scheme);
    }
}
