package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.app.Activity;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import bridge.BridgeRequest;
import pc.JsResponse;
import voice.SpeechInput;

/**
 * JS "startSpeechRecognize": starts listening; "stopSpeechRecognize" ends it and answers the text.
 */
public class StartSpeechRecognizeOperation extends BaseJsOperation {

    /** The recognition running for the page, until it is stopped. */
    static SpeechInput current;

    public StartSpeechRecognizeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        if (current != null) {
            current.stop();
        }
        current = new SpeechInput(activity, new TextView(activity));
        current.start();
        response.setSuccess(true);
    }
}
