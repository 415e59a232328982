package video;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.filemanager.api.core.FileDownType;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.yhej.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import audio.AudioPlayerFactory;

/**
 * video.download {serverId}: downloads the video into the web view's file cache; answers {localId}.
 */
public class DownloadVideoOperation extends BaseOperation<VideoParams> implements LightAppUploadAndDownloadService.DownloadCallback {
    private LightAppUploadAndDownloadService service;
    private String serverId;

    @Override
    protected void handleData(VideoParams data) {
        if (data == null || TextUtils.isEmpty(data.serverId)) {
            failWithMessage(activity.getString(R.string.js_bridge_2));
            return;
        }
        serverId = data.serverId;
        service = AudioPlayerFactory.getService();
        service.addCallback(this);
        service.download(serverId, FileDownType.image, appId);
    }

    @Override
    public void onDownloadProgress(String id, int progress) {
    }

    @Override
    public void onDownloadComplete(String id, String filePath) {
        if (!serverId.equals(id)) {
            return;
        }
        service.removeCallback(this);
        JSONObject result = new JSONObject();
        try {
            result.put("localId", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        succeed(result);
    }

    @Override
    public void onDownloadFailed(String message) {
        service.removeCallback(this);
        failWithMessage(message);
    }
}
