/*
 * Plays a local voice recording whose path the web page passes as localId. execute checks the
 * parameters, checks that LocalIdUtils accepts the path as a voice file and that the file exists,
 * then starts the player and replies at once with playStatus 1. Every failure path sends error
 * code 1 with a resource message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.yhej.yzj.R;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LocalIdUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import db.ResourceUtils;
import audio.AudioPlayerFactory;
import playback.AudioPlayer;

/**
 * 播放本地录音
 * 
 */
public class PlayLocalAudioOperation extends BaseOperation2 {

    /**
     * There is one player per operation, created by the factory in the constructor and reused on
     * each execute.
     */
    private AudioPlayer player;

    public PlayLocalAudioOperation(Activity activity) {
        super(activity);
        player = AudioPlayerFactory.create();
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response)
            throws Exception {
        this.response.setAsync(true);

        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils
                    .getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.send();
            return;
        }

        // The null fallback means an absent localId and an empty one both fail the check below.
        String localId = params.optString("localId", null);

        if (TextUtils.isEmpty(localId)) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.send();
            return;
        }

        // localId is used directly as a file path.
        File audioFile = new File(localId);
        // Both checks must pass. A failure here gets the local-file-not-exist message instead of
        // the parameter message.
        if (!LocalIdUtils.isVoiceFile(activity, localId) || !audioFile.exists()) {
            response.setSuccess(false);
            response.setErrorCode(1);
            response.setMessage(ResourceUtils.getString(R.string.local_file_not_exist));
            response.send();
            return;
        }

        // The reply goes out right after playback starts, not when it ends.
        player.play(localId);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("playStatus", 1);
        } catch (JSONException e) {
            // A put failure is only printed; the response still sends, with an empty data object.
            e.printStackTrace();
        }
        response.setSuccess(true);
        response.setData(jsonObject);
        response.send();
    }

}
