/*
 * Base for operations that need the current light app's id; it supplies an empty execute and finds
 * the id through a LightAppContext passed as a constructor argument.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import bridge.BridgeRequest;
import pc.JsResponse;
import vc.LightAppContext;

public abstract class AppIdOperation extends BaseJsOperation {

    public AppIdOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {

    }

    public String getAppId() {
        // Gives null when no LightAppContext was passed.
        LightAppContext lightAppContext = findArg(LightAppContext.class);
        return lightAppContext != null ? lightAppContext.getAppId() : null;
    }

}
