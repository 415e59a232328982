/*
 * Downloads an audio file for a bridge call that gives a serverId, and answers the page with the
 * resulting localId. execute validates the parameters, remembers the requested serverId, registers
 * this object as a callback on the shared download service and starts the download under the
 * current appId. The completion callback answers only for the matching serverId, while the failure
 * callback answers for any failure. Both callbacks then unregister.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.yhej.yzj.R;
import com.galvonex.filemanager.api.core.FileDownType;

import org.json.JSONException;
import org.json.JSONObject;

import audio.AudioPlayerFactory;
import bridge.BridgeRequest;
import pc.JsResponse;
import db.ResourceUtils;

/**
 * JS 桥：根据 serverId 下载音频并返回 localId
 */
public class AudioDownloadOperation extends AppIdOperation implements LightAppUploadAndDownloadService.DownloadCallback {

    private LightAppUploadAndDownloadService downloadService;
    private String requestServerId;

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        super.execute(request, response);

        response.setAsync(true);

        JSONObject paramsJson = request.getParams();
        if (paramsJson == null) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.send();
            return;
        }

        // The null default and the isEmpty check reject both a missing key and an empty string,
        // with the same error used for a missing parameter object.
        String serverId = paramsJson.optString("serverId", null);
        if (TextUtils.isEmpty(serverId)) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.send();
            return;
        }

        downloadService = AudioPlayerFactory.getService();
        // This is stored before the callback is registered, so a completion for some other
        // serverId finds a value to compare against and is ignored.
        requestServerId = serverId;
        downloadService.addCallback(this);
        downloadService.download(serverId, FileDownType.audio, getAppId());
    }

    @Override
    public void onDownloadProgress(String serverId, int progress) {
    }

    @Override
    public void onDownloadComplete(String serverId, String localId) {
        // The service can report other downloads to every registered callback, so this instance
        // stays registered until its own serverId completes.
        if (!TextUtils.equals(serverId, requestServerId)) {
            return;
        }
        JsResponse response = this.response;
        response.setSuccess(true);
        JSONObject result = new JSONObject();
        try {
            result.put("localId", localId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.setData(result);
        response.send();

        // Unregistering after the reply stops later downloads from reaching this instance.
        downloadService.removeCallback(this);
    }

    @Override
    public void onDownloadFailed(String reason) {
        // No serverId reaches this callback, so any reported failure answers this request, with
        // the service's reason as the error text.
        JsResponse response = this.response;
        response.setSuccess(false);
        response.setError(reason);
        response.send();

        downloadService.removeCallback(this);
    }

    AudioDownloadOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
