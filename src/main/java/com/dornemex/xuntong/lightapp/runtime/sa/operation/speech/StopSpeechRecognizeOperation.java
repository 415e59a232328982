package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import voice.SpeechInput;

/**
 * JS "stopSpeechRecognize": stops the recognition "startSpeechRecognize" began and answers its text.
 */
public class StopSpeechRecognizeOperation extends BaseJsOperation {

    public StopSpeechRecognizeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        SpeechInput input = StartSpeechRecognizeOperation.current;
        if (input == null) {
            response.error("speech recognize not started");
            return;
        }
        StartSpeechRecognizeOperation.current = null;
        input.stop();
        JSONObject data = new JSONObject();
        data.put("text", input.getText());
        response.success(data);
    }
}
