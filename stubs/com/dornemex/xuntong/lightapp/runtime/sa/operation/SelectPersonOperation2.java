package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Stand-in for the first-commit SelectPersonOperation2 (src/main/java/com/dornemex/xuntong/lightapp/runtime/sa/operation/SelectPersonOperation2.java), still in
 * build/excluded-sources.txt: lets DefaultBridgeModule register the name, which answers as an
 * unregistered one does. Delete this file when that file comes in.
 */
public class SelectPersonOperation2 extends UnavailableJsOperation {
    public SelectPersonOperation2(Activity activity, Object... args) {
        super(activity, args);
    }
}
