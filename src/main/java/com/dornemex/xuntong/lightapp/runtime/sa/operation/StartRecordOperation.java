package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;

import com.yhej.yzj.R;

import java.io.File;

import org.json.JSONObject;

import bridge.BridgeRequest;
import config.ImageCompressConfig;
import db.ResourceUtils;
import pc.JsResponse;
import permission.PermissionUtils;

/**
 * JS "startRecord": records the microphone (AMR) for up to "duration" seconds (60 by default) and
 * answers {localId, len} when the time is up.
 */
public class StartRecordOperation extends BaseJsOperation {

    public StartRecordOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            response.setErrorCode(100);
            response.error(ResourceUtils.getString(R.string.no_permission));
            return;
        }
        final int duration = request.getParams() == null ? 60 : request.getParams().optInt("duration", 60);
        final int seconds = duration > 0 ? duration : 60;
        final File file = new File(ImageCompressConfig.getRecordDir(), System.currentTimeMillis() + ".amr");
        final MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.setMaxDuration(seconds * 1000);
        recorder.setOnInfoListener((mr, what, extra) -> {
            if (what != MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                return;
            }
            mr.stop();
            mr.release();
            try {
                JSONObject data = new JSONObject();
                data.put("localId", file.getAbsolutePath());
                data.put("len", seconds);
                response.success(data);
            } catch (Exception e) {
                response.error(e.getMessage());
            }
        });
        response.setAsync(true);
        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            response.error(e.getMessage());
        }
    }
}
