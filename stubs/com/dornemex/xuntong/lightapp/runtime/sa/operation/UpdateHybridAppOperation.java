package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Stand-in for the first-commit UpdateHybridAppOperation (src/main/java/com/dornemex/xuntong/lightapp/runtime/sa/operation/UpdateHybridAppOperation.java), still in
 * build/excluded-sources.txt: lets DefaultBridgeModule register the name, which answers as an
 * unregistered one does. Delete this file when that file comes in.
 */
public class UpdateHybridAppOperation extends UnavailableJsOperation {
    public UpdateHybridAppOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
