/*
 * Checks whether the microphone can record by capturing a few buffers of mono 16-bit audio at
 * 11025 Hz into a throwaway file in the record directory, then deleting it. The static recording
 * flag drives the capture loop. The loop clears that flag itself on its third pass, and a
 * main-looper message posted 500 ms after start also clears it. The result is the return value,
 * and it is also passed to onRecordFinished when a callback is given: true only when the file held
 * at least one byte.
 */
package com.galvonex.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import config.ImageCompressConfig;

public class AudioRecorder {

    /**
     * Message 0 is the only one handled, and it ends the capture loop by clearing the shared flag.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    recording = false;
                    break;
            }
        }
    };

    private static boolean recording;
    private static int recordCount = 0;

    /**
     * 可能会发生锁等待
     */
    public synchronized static boolean recordAmr(AudioRecordCallback callback) {
        FileOutputStream out = null;
        BufferedOutputStream bout = null;
        DataOutputStream dout = null;
        File tmpFile = new File(ImageCompressConfig.getRecordDir(),
                System.nanoTime() + ".amr");
        AudioRecord audioRecord = null;
        try {
            out = new FileOutputStream(tmpFile);
            bout = new BufferedOutputStream(out);
            dout = new DataOutputStream(bout);
            recording = true;
            recordCount = 0;
            handler.sendEmptyMessageDelayed(0, 500L);

            int samplingRate = 11025;
            int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            int encodingBitRate = AudioFormat.ENCODING_PCM_16BIT;
            // The minimum size is a byte count but sizes a short array, so each read asks for up
            // to that many samples. If the parameters are rejected, a negative error code makes
            // the allocation throw, and the catch reports failure.
            int minBufferSize = AudioRecord.getMinBufferSize(samplingRate,
                    channelConfiguration, encodingBitRate);
            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC, samplingRate,
                    channelConfiguration, encodingBitRate, minBufferSize);

            short[] buffer = new short[minBufferSize];
            int audioRecordState;

            audioRecord.startRecording();
            while (recording) {
                recordCount++;
                // Trace: the counter is 1, then 2 on the first two passes. On the third it is 3,
                // so the flag is cleared, that pass still reads, and the loop exits, giving at
                // most three reads.
                if (recordCount > 2) {
                    recording = false;
                }

                // A negative error result writes nothing below. Each sample becomes two big-endian
                // bytes through writeShort.
                audioRecordState = audioRecord.read(buffer, 0, buffer.length);
                for (int i = 0; i < audioRecordState; i++) {
                    dout.writeShort(buffer[i]);
                }
            }
            audioRecord.release();
            out.flush();
            bout.flush();
            dout.flush();
            if (tmpFile.length() > 0) {
                if (null != callback) {
                    callback.onRecordFinished(true);
                }

                return true;
            } else {
                if (callback != null) {
                    callback.onRecordFinished(false);
                }
                return false;
            }

        } catch (Throwable t) {
            Log.e("AudioRecord", "Recording Failed");
            if (callback != null) {
                callback.onRecordFinished(false);
            }
            return false;
        } finally {
            if (audioRecord != null)
                audioRecord.release();
            try {
                if (dout != null)
                    dout.close();
                if (bout != null)
                    bout.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The capture is deleted on every path, success included, so only the outcome survives
            // the call.
            tmpFile.delete();

        }
    }

    public interface AudioRecordCallback {
        void onRecordFinished(boolean isRecordSucceed);
    }
}
