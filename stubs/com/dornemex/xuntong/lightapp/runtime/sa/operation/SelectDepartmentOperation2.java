package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Stand-in for the first-commit SelectDepartmentOperation2 (src/main/java/com/dornemex/xuntong/lightapp/runtime/sa/operation/SelectDepartmentOperation2.java), still in
 * build/excluded-sources.txt: lets DefaultBridgeModule register the name, which answers as an
 * unregistered one does. Delete this file when that file comes in.
 */
public class SelectDepartmentOperation2 extends UnavailableJsOperation {
    public SelectDepartmentOperation2(Activity activity, Object... args) {
        super(activity, args);
    }
}
