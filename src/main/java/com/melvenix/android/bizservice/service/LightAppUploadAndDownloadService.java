package com.melvenix.android.bizservice.service;

import com.galvonex.filemanager.api.core.FileDownType;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.FileUploadModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import async.AsyncExecutor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads light app files to the server file store and downloads them back by their server id.
 * One shared instance: operations register a callback, start the transfer and unregister when
 * told the result (on the main thread).
 */
public class LightAppUploadAndDownloadService implements FileUploadModel.UploadCallback {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface UploadCallback {
        void onUploadFailed(String message);

        /** path: the local file, serverId: its id on the server. */
        void onUploadSuccess(String path, String serverId, String extra);
    }

    public interface DownloadCallback {
        void onDownloadProgress(String serverId, int progress);

        /** filePath: where the downloaded file now is. */
        void onDownloadComplete(String serverId, String filePath);

        void onDownloadFailed(String message);
    }

    private final List<UploadCallback> uploadCallbacks = new ArrayList<>();
    private final List<DownloadCallback> downloadCallbacks = new ArrayList<>();
    private final FileUploadModel uploader = new FileUploadModel();

    public LightAppUploadAndDownloadService() {
        uploader.addUploadCallback(this);
    }

    public void addUploadCallback(UploadCallback callback) {
        uploadCallbacks.add(callback);
    }

    public void removeUploadCallback(UploadCallback callback) {
        uploadCallbacks.remove(callback);
    }

    public void addCallback(DownloadCallback callback) {
        downloadCallbacks.add(callback);
    }

    public void removeCallback(DownloadCallback callback) {
        downloadCallbacks.remove(callback);
    }

    public void uploadFiles(List<String> paths, boolean temporary, String appId, String bizType) {
        uploader.upload(paths, temporary, appId, bizType);
    }

    @Override
    public void onUploadSuccess(List<String> list, List<String> filesId) {
        for (int i = 0; i < list.size(); i++) {
            for (UploadCallback callback : new ArrayList<>(uploadCallbacks)) {
                callback.onUploadSuccess(list.get(i), filesId.get(i), null);
            }
        }
    }

    @Override
    public void onUploadFailed(String msg) {
        for (UploadCallback callback : new ArrayList<>(uploadCallbacks)) {
            callback.onUploadFailed(msg);
        }
    }

    /** Fetches the server file serverId into the folder of its type for appId. */
    public void download(final String serverId, FileDownType type, String appId) {
        String dir = type == FileDownType.audio ? FilePathUtils.getExternalAudioWebViewPath(appId)
                : FilePathUtils.getWebViewImageCachePath();
        final File target = new File(dir, new File(serverId).getName());
        AsyncExecutor.execute(serverId, new AsyncExecutor.AsyncCallback<String>() {
            @Override
            public void doInBackground(String id) throws AbsException {
                String url = YzjRemoteUrlAssembler.buildUrl(id, YzjRemoteUrlAssembler.DownloadType.NONE, null);
                Request request = new Request.Builder().url(url).build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new AbsException("HTTP " + response.code());
                    }
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        out.write(body.bytes());
                    }
                } catch (IOException e) {
                    throw new AbsException(String.valueOf(e.getMessage()), e);
                }
            }

            @Override
            public void onSuccess(String id) {
                for (DownloadCallback callback : new ArrayList<>(downloadCallbacks)) {
                    callback.onDownloadComplete(id, target.getAbsolutePath());
                }
            }

            @Override
            public void onFail(String id, AbsException exception) {
                for (DownloadCallback callback : new ArrayList<>(downloadCallbacks)) {
                    callback.onDownloadFailed(exception.getMessage());
                }
            }
        });
    }
}
