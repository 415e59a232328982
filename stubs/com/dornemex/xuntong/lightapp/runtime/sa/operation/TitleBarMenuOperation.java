package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Stand-in for the first-commit TitleBarMenuOperation (src/main/java/com/dornemex/xuntong/lightapp/runtime/sa/operation/TitleBarMenuOperation.java), still in
 * build/excluded-sources.txt: lets DefaultBridgeModule register the name, which answers as an
 * unregistered one does. Delete this file when that file comes in.
 */
public class TitleBarMenuOperation extends UnavailableJsOperation {
    public TitleBarMenuOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
