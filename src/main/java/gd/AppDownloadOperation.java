package gd;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.filemanager.api.core.FileDownType;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;

import org.json.JSONException;
import org.json.JSONObject;

import audio.AudioPlayerFactory;
import vc.AppIdSource;

/**
 * {serverId}: downloads the host's app's file; answers {localId}, where it now is.
 */
public class AppDownloadOperation extends BaseOperation<AppDownloadOperation.Params> implements LightAppUploadAndDownloadService.DownloadCallback {

    public static class Params implements IProguard {
        String serverId;
    }

    private LightAppUploadAndDownloadService service;
    private String serverId;

    @Override
    protected void onPreDispose(Object obj) {
        if (obj instanceof AppIdSource) {
            appId = ((AppIdSource) obj).getAppId();
        }
    }

    @Override
    protected void handleData(Params data) {
        if (data == null || TextUtils.isEmpty(data.serverId)) {
            failWithMessage("serverId empty");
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
        try {
            succeed(new JSONObject().put("localId", filePath));
        } catch (JSONException e) {
            failWithMessage(e.getMessage());
        }
    }

    @Override
    public void onDownloadFailed(String message) {
        service.removeCallback(this);
        failWithMessage(message);
    }
}
