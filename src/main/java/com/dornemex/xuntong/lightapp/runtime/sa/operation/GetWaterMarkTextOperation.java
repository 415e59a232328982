package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/** Not written yet: answers as an unregistered bridge name does. */
public class GetWaterMarkTextOperation extends UnavailableJsOperation {
    public GetWaterMarkTextOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
