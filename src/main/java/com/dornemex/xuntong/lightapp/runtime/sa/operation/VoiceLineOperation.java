/*
 * Shows a voice input dialog and returns the recognised text to the JavaScript caller. execute
 * runs on the main thread and checks the microphone permission from Android M on, or makes a test
 * AMR recording on older versions, and only then calls showVoiceDialog. The dialog reports through
 * sendText, which answers with the text, or through onCancel, which answers with an empty failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;

import com.yhej.yzj.R;
import com.galvonex.ui.iflytek.VoiceLineDialog;
import com.galvonex.utils.AudioRecorder;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import permission.PermissionUtils;
import db.ResourceUtils;
import voice.SpeechListener;

public class VoiceLineOperation extends BaseJsOperation implements SpeechListener {
    /**
     * Holds the latest dialog so the back-key listener can stop it; each show creates a new one.
     */
    private VoiceLineDialog voiceDialog = null;

    public VoiceLineOperation(Activity activity) {
        super(activity);

    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        response.setAsync(true);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                        showVoiceDialog();
                    } else {
                        // A missing permission is requested with code 1 and the call fails at once
                        // with code 100, so the caller must call again after granting it.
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
                                showVoiceDialog();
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

    private void showVoiceDialog() {
        voiceDialog = new VoiceLineDialog(activity, R.style.v9DialogStyle);
        voiceDialog.setSpeechListener(VoiceLineOperation.this);
        voiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back stops and dismisses the dialog. Returning true keeps the default back
                // handling from also running.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    voiceDialog.stopAndDismiss();
                    return true;
                }
                return false;
            }
        });
        voiceDialog.show();
    }

    @Override
    public void sendText(String content) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("text", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.success(obj);
    }

    @Override
    public void onCancel() {
        response.fail("");
    }
}
