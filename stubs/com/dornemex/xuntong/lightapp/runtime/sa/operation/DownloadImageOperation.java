package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Stand-in for the first-commit DownloadImageOperation (src/main/java/com/dornemex/xuntong/lightapp/runtime/sa/operation/DownloadImageOperation.java), still in
 * build/excluded-sources.txt: lets DefaultBridgeModule register the name, which answers as an
 * unregistered one does. Delete this file when that file comes in.
 */
public class DownloadImageOperation extends UnavailableJsOperation {
    public DownloadImageOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
