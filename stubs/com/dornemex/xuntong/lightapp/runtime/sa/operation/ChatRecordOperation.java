package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Stand-in for the first-commit ChatRecordOperation (src/main/java/com/dornemex/xuntong/lightapp/runtime/sa/operation/ChatRecordOperation.java), still in
 * build/excluded-sources.txt: lets DefaultBridgeModule register the name, which answers as an
 * unregistered one does. Delete this file when that file comes in.
 */
public class ChatRecordOperation extends UnavailableJsOperation {
    public ChatRecordOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
