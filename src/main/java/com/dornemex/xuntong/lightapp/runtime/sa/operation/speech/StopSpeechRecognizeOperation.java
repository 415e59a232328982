package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.UnavailableJsOperation;

/** Not written yet: answers as an unregistered bridge name does. */
public class StopSpeechRecognizeOperation extends UnavailableJsOperation {
    public StopSpeechRecognizeOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
