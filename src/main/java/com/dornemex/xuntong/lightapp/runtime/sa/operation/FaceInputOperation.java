package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import bridge.BridgeRequest;
import face.navigation.FaceRecognizeLauncher;
import kd.ActivityResultListener;
import pc.JsResponse;

/**
 * JS "faceInput" {isLiveNessCheck}: opens face recognition (with the liveness check when asked)
 * and answers whether the face was taken.
 */
public class FaceInputOperation extends BaseJsOperation implements ActivityResultListener {

    private static final int REQUEST_FACE = 0x1f01;

    public FaceInputOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        response.setAsync(true);
        JSONObject params = request.getParams();
        FaceRecognizeLauncher.from(activity)
                .setLiveNessCheck(params != null && params.optBoolean("isLiveNessCheck"))
                .launch(REQUEST_FACE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FACE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            response.success(new JSONObject());
        } else {
            response.error("cancel");
        }
        return true;
    }
}
