/*
 * Shows a voice input popup for a light app and returns the recognised text together with the
 * user's ids. execute keeps the request params, then on the main thread checks the microphone
 * permission, or before Android M makes a test recording, before calling showPopup. The popup is
 * created once and reused, and it receives the params on each show. It reports through sendText or
 * onCancel, which answer through the operation's response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;
import com.galvonex.utils.AudioRecorder;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import vc.LightAppContext;
import permission.PermissionUtils;
import db.ResourceUtils;
import voice.SpeechListener;
import voice.VoicePopup;

public class SpeechAssistantOperation extends BaseJsOperation implements SpeechListener {
    private VoicePopup voicePopup = null;
    /**
     * Request params from the latest execute call, passed to the popup each time it is shown. It
     * may be null.
     */
    private JSONObject speedData = null;

    private void showPopup() {
        // Nothing is shown and no reply is sent if the activity is null or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (voicePopup == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.pop_speed_assistant, null);
            voicePopup = new VoicePopup(activity, view);
            voicePopup.setSpeechListener(SpeechAssistantOperation.this);
        }
        voicePopup.show(speedData);
    }

    public SpeechAssistantOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest bridgeRequest, JsResponse response) throws Exception {
        response.setAsync(true);
        speedData = bridgeRequest.getParams();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                        showPopup();
                    } else {
                        // Without the permission the call fails at once with code 100; the
                        // permission request only helps a later call.
                        PermissionUtils.requestPermissions(activity, 1, Manifest.permission.RECORD_AUDIO);
                        response.setSuccess(false);
                        response.setErrorCode(100);
                        response.setErrorMsg(ResourceUtils.getString(R.string.no_permission));
                        response.send();
                    }
                } else {
                    AudioRecorder.recordAmr(new AudioRecorder.AudioRecordCallback() {
                        @Override
                        public void onRecordFinished(boolean isSuccess) {
                            if (isSuccess) {
                                showPopup();
                            } else {

                                response.setSuccess(false);
                                response.setErrorCode(100);
                                response.setErrorMsg(ResourceUtils.getString(R.string.no_permission));
                                response.send();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void sendText(String content) {
        JSONObject obj = new JSONObject();
        try {
            LightAppContext appContext = (LightAppContext) findArg(LightAppContext.class);
            obj.put("text", content);
            // personId and eid come from the current user in Me. appId is added only when findArg
            // returns a LightAppContext.
            obj.put("personId", Me.get().id);
            obj.put("eid", Me.get().open_eid);
            if (appContext != null) {
                obj.put("appId", appContext.getAppId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.success(obj);
    }

    @Override
    public void onCancel() {
        // Closing the popup is reported as a failure with an empty message.
        response.fail("");
    }
}
