package com.galvonex.euterpelib;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import ol.SpeechSynthesis;
import voice.VoiceListener;

import audio.FileCallback;

import hostenv.HostEnvironment;

/**
 * Voice recording and playback of the chat. The host app registers its {@link HostEnvironment}
 * once (setCallback) for the library's logging and context.
 */
public class VoiceManager {

    private static volatile HostEnvironment callback;

    private final Context context;

    public VoiceManager(Context context) {
        this.context = context;
    }

    public static void setCallback(HostEnvironment environment) {
        callback = environment;
        if (environment != null) {
            environment.log("VoiceManager", "host environment set, debug=" + environment.isDebug());
        }
    }

    private MediaRecorder recorder;
    private VoiceListener listener;
    private File recordFile;
    private long startTime;

    /**
     * Starts recording into a new file in dir; listener hears of the end. type 3 records plain
     * voice, 4 voice that is also to be transcribed (recorded the same way here).
     */
    public void startRecord(int type, VoiceListener listener, String dir) throws Exception {
        setRunning(Boolean.FALSE);
        File folder = new File(dir);
        folder.mkdirs();
        recordFile = new File(folder, "voice_" + System.currentTimeMillis() + ".amr");
        MediaRecorder mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            recordFile.delete();
            throw e;
        }
        this.recorder = mediaRecorder;
        this.listener = listener;
        this.startTime = SystemClock.elapsedRealtime();
    }

    /** The loudness of the running recording as a level from 1 to 6, 0 when not recording. */
    public int getVolumeLevel() {
        if (recorder == null) {
            return 0;
        }
        int amplitude = recorder.getMaxAmplitude();
        return Math.min(6, 1 + amplitude * 6 / 32768);
    }

    /**
     * The user ends the recording: with save the file is kept and reported, else it is deleted
     * and an empty file name reported.
     */
    public void stopRecord(boolean save) {
        if (recorder == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        File file = recordFile;
        VoiceListener voiceListener = listener;
        setRunning(Boolean.FALSE);
        if (!save) {
            file.delete();
        }
        if (voiceListener != null) {
            voiceListener.onRecordFinished(save ? file.getName() : "", true, duration);
        }
    }

    /** FALSE stops a running recording at once, without reporting it. */
    public void setRunning(Boolean running) {
        if (Boolean.TRUE.equals(running) || recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop right after start throws: nothing usable was recorded
        }
        recorder.release();
        recorder = null;
        listener = null;
    }

    /**
     * Speaks text in voiceName into a new AMR file in dir; listener hears the file's name, or the
     * engine's error code when the synthesis cannot start.
     */
    public void speak(String text, String dir, String voiceName, final SpeechSynthesis.VoiceListener listener) {
        SpeechSynthesizer synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        synthesizer.setParameter("voice_name", voiceName);
        final String fileName = "tts_" + System.currentTimeMillis() + ".amr";
        int code = synthesizer.synthesizeToUri(text, new File(dir, fileName).getAbsolutePath(), new SynthesizerListener() {
            @Override
            public void onCompleted(SpeechError error) {
                listener.onResult(fileName, error == null ? 0 : -1);
            }
        });
        if (code != 0) {
            listener.onFailure(code);
        }
    }

    /** Converts the .xt voice file dir/srcFile into PCM at dir/dstFile; callback hears the result. */
    public static void decodeToPcm(String dir, String srcFile, String dstFile, FileCallback callback) {
        callback.onComplete(XtCodec.decodeToPcm(dir, srcFile, dstFile), srcFile, dstFile);
    }
}
