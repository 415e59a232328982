package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import app.filepicker.JsLogger;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * Base of the light app bridge operations that OperationFactory builds by name. They are
 * dispatched like every other bridge operation: request parsing, the response, activity results
 * and running on the main thread come from {@link BaseJsOperation}.
 */
public abstract class BaseOperation2 extends BaseJsOperation {

    public BaseOperation2(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * The step every such operation shares before its own work: the call is written to the bridge
     * log. Subclasses that call super.execute do so first.
     */
    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JsLogger.debug("JsCallJava", getClass().getSimpleName() + " params=" + request.getParams());
    }
}
