package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import playback.AudioPlayer;

import audio.AudioPlayerFactory;

import bridge.BridgeRequest;
import pc.JsResponse;

import com.yhej.yzj.R;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LocalIdUtils;

import db.ResourceUtils;

import java.io.File;

import org.json.JSONObject;

public class LocalFileOperation extends BaseJsOperation {
    /**
     * Created once per operation instance. The localId from the page is passed to play() as a file
     * path when it lies in one of the app's recording folders.
     */
    private AudioPlayer localFileStore;

    public LocalFileOperation(Activity activity) {
        super(activity);
        localFileStore = AudioPlayerFactory.create();
    }


    @Override
    public void execute(BridgeRequest request, JsResponse jsResponse) throws Exception {
        response.setAsync(true);

        JSONObject args = request.getArgs();
        if (args == null) {
            jsResponse.setSuccess(false);
            jsResponse.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            jsResponse.setCode(-1);
            jsResponse.finish();
            return;
        }

        // The null default means a missing key and an empty string both fail with code -1.
        String localId = args.optString("localId", null);
        if (TextUtils.isEmpty(localId)) {
            jsResponse.setSuccess(false);
            jsResponse.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            jsResponse.setCode(-1);
            jsResponse.finish();
            return;
        }

        File file = new File(localId);
        // Code 1 marks a missing file (or one outside the recording folders), distinct from -1 for
        // bad arguments. Success is reported as soon as play() is called, not when playback ends.
        if (LocalIdUtils.isVoiceFile(activity, localId) && file.exists()) { // 文件存在，开始播放
            localFileStore.play(localId);
            jsResponse.setSuccess(true);
            jsResponse.finish();
        } else {
            jsResponse.setSuccess(false);
            jsResponse.setCode(1);
            jsResponse.setMessage(ResourceUtils.getString(R.string.local_file_not_exist));
            jsResponse.finish();
        }
    }
}
