package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Stand-in for the first-commit SelectDeptOperation (src/main/java/com/dornemex/xuntong/lightapp/runtime/sa/operation/SelectDeptOperation.java), still in
 * build/excluded-sources.txt: lets DefaultBridgeModule register the name, which answers as an
 * unregistered one does. Delete this file when that file comes in.
 */
public class SelectDeptOperation extends UnavailableJsOperation {
    public SelectDeptOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
