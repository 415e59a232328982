package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Stand-in for the first-commit TitleBarOperation2 (src/main/java/com/dornemex/xuntong/lightapp/runtime/sa/operation/TitleBarOperation2.java), still in
 * build/excluded-sources.txt: lets DefaultBridgeModule register the name, which answers as an
 * unregistered one does. Delete this file when that file comes in.
 */
public class TitleBarOperation2 extends UnavailableJsOperation {
    public TitleBarOperation2(Activity activity, Object... args) {
        super(activity, args);
    }
}
