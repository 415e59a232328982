/*
 * Turns text from a web page into a speech audio file and returns its local path, duration, format
 * and size. execute validates the text and stores the text, voice name and loading flag in fields.
 * Then, on the main thread, it optionally shows a loading dialog and asks VoiceManager to
 * synthesize into the app's audio directory. The listener answers a failure with code -1; on
 * success it waits 500 ms, builds the file description and sends it. All answers go through the
 * operation's response field.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.utils.FilePathUtils;

import db.LoadingDialogManager;
import ij.FileUtils;
import pl.AudioUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;

public class VoiceRecordOperation2 extends AppIdOperation {
    /**
     * These fields hold the latest request's values and are read later on the main thread, so a
     * new execute in between changes what is spoken.
     */
    private String speechText = "";
    private boolean shouldLoading = false;
    /**
     * "xiaoyu" is the voice used when the page sends none.
     */
    private String voiceName = "xiaoyu";

    public VoiceRecordOperation2(Activity activity, Object... more) {
        super(activity, more);
    }

    @Override
    public void execute(BridgeRequest reques, JsResponse response) throws Exception {
        super.execute(reques, response);
        // The response is async, so every exit below calls send.
        response.setAsync(true);
        JSONObject params = reques.getParams();
        // Null params and empty or missing text both fail with code -1 and an empty message.
        if (params == null) {
            response.setSuccess(false);
            response.setMessage("");
            response.setCode(-1);
            this.response.send();
            return;
        }

        String text = params.optString("text", "");
        if (TextUtils.isEmpty(text)) {
            response.setSuccess(false);
            response.setMessage("");
            response.setCode(-1);
            this.response.send();
            return;
        }

        // shouldLoading defaults to false. When it is false no dialog is shown, but dismiss is
        // still called on every outcome.
        shouldLoading = params.optBoolean("shouldLoading", false);
        voiceName = params.optString("voiceName", "xiaoyu");
        speechText = text;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // basePath already ends with File.separator, and the paths built below append
                // another one before fileName.
                final String basePath = FilePathUtils.getExternalAudioWebViewPath(getAppId()) + File.separator;

                if (shouldLoading) {
                    LoadingDialogManager.getInstance().show(activity, "",
                            false, false,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                }

                // Each call builds a new VoiceManager on the application context.
                VoiceManager manager = new VoiceManager(MelvenixApplication.getAppContext());
                manager.speak(speechText, basePath, voiceName, new ol.SpeechSynthesis.VoiceListener() {
                    @Override
                    public boolean onFailure(int errorCode) {
                        // Dismissal is posted to the UI thread, while the failure answer is sent
                        // from the callback's own thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.getInstance().dismiss();
                            }
                        });
                        VoiceRecordOperation2.this.response.setSuccess(false);
                        VoiceRecordOperation2.this.response.setMessage("");
                        VoiceRecordOperation2.this.response.setCode(-1);
                        VoiceRecordOperation2.this.response.send();
                        return false;
                    }

                    @Override
                    public boolean onResult(final String fileName, int errorCode) {
                        // A non-zero errorCode in onResult is answered the same way as onFailure.
                        if (errorCode != 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogManager.getInstance().dismiss();
                                }
                            });
                            VoiceRecordOperation2.this.response.setSuccess(false);
                            VoiceRecordOperation2.this.response.setMessage("");
                            VoiceRecordOperation2.this.response.setCode(-1);
                            VoiceRecordOperation2.this.response.send();
                            return false;
                        }

                        // The success answer waits 500 ms before the file's duration and size are
                        // read.
                        runOnMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject object = new JSONObject();

                                try {
                                    object.put("localId", basePath + File.separator + fileName);
                                    object.put("len", AudioUtils.getDuration(basePath + File.separator + fileName));
                                    // The format is reported as "amr" whatever the file name is.
                                    object.put("format", "amr");
                                    object.put("size", FileUtils.getFileSize(basePath + File.separator + fileName));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                VoiceRecordOperation2.this.response.setSuccess(true);
                                VoiceRecordOperation2.this.response.setMessage("");
                                // The code is -1 on success as well as on failures, so only the
                                // success flag tells the outcomes apart.
                                VoiceRecordOperation2.this.response.setCode(-1);
                                VoiceRecordOperation2.this.response.setData(object);
                                VoiceRecordOperation2.this.response.send();
                                LoadingDialogManager.getInstance().dismiss();
                            }
                        }, 500);
                        // Every listener callback returns false.
                        return false;
                    }
                });

            }
        });
    }
}
