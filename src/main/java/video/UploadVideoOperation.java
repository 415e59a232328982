package video;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.yhej.yzj.R;

import java.io.File;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import audio.AudioPlayerFactory;

/**
 * video.upload {localId}: uploads the local video for the app; answers {serverId}.
 */
public class UploadVideoOperation extends BaseOperation<VideoParams> implements LightAppUploadAndDownloadService.UploadCallback {
    private LightAppUploadAndDownloadService service;
    private String uploadPath;

    @Override
    protected void handleData(VideoParams data) {
        if (data == null || TextUtils.isEmpty(data.localId) || !new File(data.localId).isFile()) {
            failWithMessage(activity.getString(R.string.js_bridge_2));
            return;
        }
        uploadPath = data.localId;
        service = AudioPlayerFactory.getService();
        service.addUploadCallback(this);
        service.uploadFiles(Collections.singletonList(data.localId), true, appId, "temp");
    }

    @Override
    public void onUploadFailed(String message) {
        service.removeUploadCallback(this);
        failWithMessage(message);
    }

    @Override
    public void onUploadSuccess(String path, String serverId, String extra) {
        if (!TextUtils.equals(path, uploadPath)) {
            return;
        }
        service.removeUploadCallback(this);
        JSONObject result = new JSONObject();
        try {
            result.put("serverId", serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        succeed(result);
    }
}
