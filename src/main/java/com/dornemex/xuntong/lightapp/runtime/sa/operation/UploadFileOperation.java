/*
 * Uploads one local voice recording for a page and returns its server id. execute checks the
 * "localId" parameter, registers this object as a callback on the upload service from
 * AudioPlayerFactory, and starts the upload under the app id. The service's later onUploadSuccess
 * or onUploadFailed call answers the page and unregisters the callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.yhej.yzj.R;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LocalIdUtils;
import db.ResourceUtils;
import audio.AudioPlayerFactory;
import bridge.BridgeRequest;
import pc.JsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileOperation extends AppIdOperation implements LightAppUploadAndDownloadService.UploadCallback {
    private LightAppUploadAndDownloadService uploadService;
    /**
     * Local path being uploaded; success reports are matched against it.
     */
    private String uploadPath;

    UploadFileOperation(Activity activity, Object... instances) {
        super(activity, instances);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        super.execute(request, response);
        this.response.setAsync(true);
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            // A null params object fails with code 1 and the js_bridge_2 message.
            response.setCode(1);
            response.send();
            return;
        }
        String localFile = params.optString("localId", null);
        // Only a recording the app handed the page, in one of its recording folders, is uploaded.
        if (TextUtils.isEmpty(localFile) || !LocalIdUtils.isVoiceFile(activity, localFile)) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setCode(1);
            response.send();
            return;
        }
        uploadPath = localFile;
        uploadService = AudioPlayerFactory.getService();
        // Registered before the upload starts, so that a result for it cannot arrive while no
        // callback is listening.
        uploadService.addUploadCallback(this);
        List<String> uploadFiles = new ArrayList<String>();
        uploadFiles.add(localFile);
        uploadService.uploadFiles(uploadFiles, true, getAppId(), "temp");
    }

    @Override
    public void onUploadFailed(String message) {
        response.setSuccess(false);
        response.setMessage(message);
        response.send();
        uploadService.removeUploadCallback(this);
    }

    @Override
    public void onUploadSuccess(String path, String serverId, String extra) {
        // Success for another path is ignored, and this callback stays registered to wait for its
        // own file.
        if (!TextUtils.equals(path, uploadPath)) {
            return;
        }
        response.setSuccess(true);
        JSONObject data = new JSONObject();
        try {
            // A null serverId leaves the key out, since org.json drops null values.
            data.put("serverId", serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.setData(data);
        response.send();
        uploadService.removeUploadCallback(this);
    }
}
