package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Stand-in for the first-commit ShareToWxOperation (src/main/java/com/dornemex/xuntong/lightapp/runtime/sa/operation/ShareToWxOperation.java), still in
 * build/excluded-sources.txt: lets DefaultBridgeModule register the name, which answers as an
 * unregistered one does. Delete this file when that file comes in.
 */
public class ShareToWxOperation extends UnavailableJsOperation {
    public ShareToWxOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
