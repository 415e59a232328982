package com.melvenix.android.recordediter;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.yhej.yzj.R;

import java.io.File;
import java.util.Locale;

import record.RecordListener;

/**
 * Records an AMR file from the microphone into the save path, showing the time recorded; done, or
 * the end of the duration, hands the file to the listener; cancel deletes it and reports the cancel.
 */
public class RecordEditerDialog extends Dialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String savePath;
    private RecordListener recordListener;
    private MediaRecorder recorder;
    private File file;
    private long startedAt;
    private String stopError;

    public RecordEditerDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.record_editer_dialog);
        setCancelable(false);
        findViewById(R.id.record_editer_done).setOnClickListener(v -> finish());
        findViewById(R.id.record_editer_cancel).setOnClickListener(v -> {
            stop();
            file.delete();
            recordListener.onRecordError(getContext().getString(R.string.user_cancel));
        });
    }

    /** The folder the recording is saved in. */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    /** Shows the dialog and records for at most seconds. */
    public void showWithDuration(int seconds) {
        show();
        file = new File(savePath, System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            stop();
            recordListener.onRecordError(e.getMessage());
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        tick();
        handler.postDelayed(this::finish, seconds * 1000L);
    }

    private void tick() {
        long secs = (SystemClock.uptimeMillis() - startedAt) / 1000;
        ((TextView) findViewById(R.id.record_editer_time)).setText(
                String.format(Locale.ROOT, "%02d:%02d", secs / 60, secs % 60));
        handler.postDelayed(this::tick, 1000);
    }

    private void finish() {
        long len = (SystemClock.uptimeMillis() - startedAt) / 1000;
        stop();
        if (stopError != null) {
            file.delete();
            recordListener.onRecordError(stopError);
            return;
        }
        recordListener.onRecordFinished(file.getAbsolutePath(), len, "amr", file.length());
    }

    private void stop() {
        handler.removeCallbacksAndMessages(null);
        stopError = null;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio came: the file is empty
                stopError = e.toString();
            }
            recorder.release();
            recorder = null;
        }
        dismiss();
    }
}
