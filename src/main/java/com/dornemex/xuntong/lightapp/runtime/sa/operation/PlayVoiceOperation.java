package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.yhej.yzj.R;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LocalIdUtils;

import java.io.File;

import audio.AudioPlayerFactory;
import bridge.BridgeRequest;
import db.ResourceUtils;
import pc.JsResponse;

/**
 * JS "playVoice": plays the recording localId names.
 */
public class PlayVoiceOperation extends BaseJsOperation {

    public PlayVoiceOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        String localId = request.getParams() == null ? null : request.getParams().optString("localId", null);
        if (TextUtils.isEmpty(localId)) {
            response.error(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        if (!LocalIdUtils.isVoiceFile(activity, localId) || !new File(localId).exists()) {
            response.error(ResourceUtils.getString(R.string.local_file_not_exist));
            return;
        }
        AudioPlayerFactory.create().play(localId);
        response.setSuccess(true);
    }
}
