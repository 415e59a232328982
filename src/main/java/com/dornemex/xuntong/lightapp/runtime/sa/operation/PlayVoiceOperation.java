package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/** Not written yet: answers as an unregistered bridge name does. */
public class PlayVoiceOperation extends UnavailableJsOperation {
    public PlayVoiceOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
