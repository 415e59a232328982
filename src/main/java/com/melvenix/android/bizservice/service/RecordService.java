package com.melvenix.android.bizservice.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;

import com.melvenix.android.bizservice.IRecordService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * The one light app file service (AudioPlayerFactory.getService()), which also records voice:
 * start begins a recording; a second start, or the time limit, ends it and reports the file.
 */
public class RecordService extends LightAppUploadAndDownloadService implements IRecordService {

    private static final int MAX_DURATION_MS = 60 * 1000;
    private static final String FORMAT = "amr";
    private static final int FILE_TYPE_VOICE = 2;

    private final List<RecordCallback> listeners = new ArrayList<>();
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean inner;

    @Override
    public void addListener(RecordCallback callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    @Override
    public void removeListener(RecordCallback callback) {
        listeners.remove(callback);
    }

    @Override
    public void start(boolean inner, long startTime) {
        if (recorder != null) {
            finish();
            return;
        }
        Context context = AppContextHolder.getContext();
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            error(ErrorType.PERMISSION_ERROR, "no permission to record audio", inner);
            return;
        }
        this.inner = inner;
        this.startTime = startTime;
        file = new File(context.getCacheDir(), "voice_" + startTime + "." + FORMAT);
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.setMaxDuration(MAX_DURATION_MS);
            mediaRecorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    finish();
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
            recorder = mediaRecorder;
        } catch (Exception e) {
            mediaRecorder.release();
            error(ErrorType.RECORD_ERROR, e.getMessage(), inner);
        }
    }

    /** Stops the recording and tells every listener the file. */
    private void finish() {
        MediaRecorder mediaRecorder = recorder;
        recorder = null;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            mediaRecorder.release();
            error(ErrorType.RECORD_ERROR, e.getMessage(), inner);
            return;
        }
        mediaRecorder.release();
        long duration = (System.currentTimeMillis() - startTime) / 1000;
        for (RecordCallback listener : new ArrayList<>(listeners)) {
            listener.onRecordComplete(file.getAbsolutePath(), duration, FORMAT, file.length(), inner, FILE_TYPE_VOICE);
        }
    }

    private void error(ErrorType type, String message, boolean inner) {
        for (RecordCallback listener : new ArrayList<>(listeners)) {
            listener.onRecordError(type, message, inner);
        }
    }
}
