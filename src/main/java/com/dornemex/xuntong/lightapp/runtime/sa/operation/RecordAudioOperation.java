/*
 * Opens a recording dialog for a light app and reports the finished recording back to the
 * JavaScript caller. execute reads the duration, then on the main thread checks the microphone
 * permission, or before Android M makes a test recording, and only then calls showRecorder. The
 * dialog saves under a path built from the app id. It calls back onRecordFinished or
 * onRecordError, which answer through the operation's response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.recordediter.RecordEditerDialog;
import com.yhej.yzj.R;
import com.galvonex.utils.AudioRecorder;
import com.galvonex.utils.FilePathUtils;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import permission.PermissionUtils;
import record.RecordListener;
import db.ResourceUtils;

/**
 * 支持直接跳转到录音界面并录制一段音频， 点击完成或者超时后，客户端返回音频录制的结果
 */
public class RecordAudioOperation extends AppIdOperation implements RecordListener {

    // 录音时长,单位:分钟
    private int durationMinutes;

    public RecordAudioOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest bridgeRequest, JsResponse response)
            throws Exception {
        super.execute(bridgeRequest, response);
        JSONObject jsonObject = bridgeRequest.getParams();
        if (jsonObject == null) {
            response.setSuccess(false);
            response.setErrorMsg(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // duration is in minutes and arrives as a string. An empty or missing value means 1
        // minute, and a non-numeric one makes parseInt throw out of execute.
        String durationStr = jsonObject.optString("duration");
        if (!TextUtils.isEmpty(durationStr)) {
            this.durationMinutes = Integer.parseInt(durationStr);
        } else {
            this.durationMinutes = 1;
        }
        response.setAsync(true);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // From Android M on, a missing RECORD_AUDIO permission triggers a request with
                // code 1 and an immediate error 100 reply, so the caller has to call again after
                // granting it. Older versions have no runtime check, so a test AMR recording
                // decides whether the dialog opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                        showRecorder();
                    } else {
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
                                showRecorder();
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

    private void showRecorder() {
        String audiWebViewPath = FilePathUtils.getExternalAudioWebViewPath(getAppId());
        RecordEditerDialog dialog = new RecordEditerDialog(activity);
        dialog.setSavePath(audiWebViewPath);
        dialog.setRecordListener(RecordAudioOperation.this);
        // The dialog takes seconds, so a duration of 5 minutes becomes 300.
        dialog.showWithDuration(durationMinutes*60);
    }

    @Override
    public void onRecordFinished(String localId, long len, String format,
                                 long size) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("localId", localId);
            obj.put("len", len);
            obj.put("format", format);
            obj.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.success(obj);
    }

    @Override
    public void onRecordError(String errorMessage) {
        response.fail(errorMessage);
    }
}
