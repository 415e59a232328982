package gd;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LocalIdUtils;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.utils.FilePathUtils;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Collections;

import audio.AudioPlayerFactory;
import vc.AppIdSource;

/**
 * {localId}: uploads the local file (one in the folder the download call puts files in) for the
 * host's app and keeps it; answers {serverId}.
 */
public class AppUploadOperation extends BaseOperation<AppUploadOperation.Params> implements LightAppUploadAndDownloadService.UploadCallback {

    public static class Params implements IProguard {
        String localId;
    }

    private LightAppUploadAndDownloadService service;
    private String uploadPath;

    @Override
    protected void onPreDispose(Object obj) {
        if (obj instanceof AppIdSource) {
            appId = ((AppIdSource) obj).getAppId();
        }
    }

    @Override
    protected void handleData(Params data) {
        if (data == null || TextUtils.isEmpty(data.localId) || !new File(data.localId).isFile()
                || !LocalIdUtils.isInsideDir(FilePathUtils.getWebViewImageCachePath(), new File(data.localId))) {
            failWithMessage("localId is not a file");
            return;
        }
        uploadPath = data.localId;
        service = AudioPlayerFactory.getService();
        service.addUploadCallback(this);
        service.uploadFiles(Collections.singletonList(data.localId), false, appId, "lightapp");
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
        try {
            succeed(new JSONObject().put("serverId", serverId));
        } catch (JSONException e) {
            failWithMessage(e.getMessage());
        }
    }
}
