package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.app.Activity;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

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
        final SpeechInput input = new SpeechInput(activity, new TextView(activity));
        current = input;
        input.start();
        // The page's activity going away ends a recognition the page did not stop.
        if (activity instanceof LifecycleOwner) {
            runOnMain(() -> ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY && current == input) {
                        current = null;
                        input.stop();
                    }
                }
            }));
        }
        response.setSuccess(true);
    }
}
