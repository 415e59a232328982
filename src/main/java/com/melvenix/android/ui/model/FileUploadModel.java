package com.melvenix.android.ui.model;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.melvenix.android.network.exception.AbsException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import async.AsyncExecutor;
import logging.Logger;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Uploads local files to the app server's file store, one after the other, off the main thread.
 * Each file is posted as multipart "file" with its business type ("bizType"), the app it belongs
 * to ("appId", when given) and whether the server may drop it after a while ("temporary"); the
 * server answers {"success":true,"data":{"fileId":"..."}}. The listener hears, on the main thread,
 * either the local paths with the file ids in the same order, or the first error.
 */
public class FileUploadModel {

    private static final String TAG = "FileUploadModel";
    private static final String PATH = "docrest/file/uploadfile";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface UploadListener {
        void onUploadError(String error);

        void onUploadSuccess(List<String> images, List<String> urls);
    }

    private UploadListener listener;

    /** Told, besides the listener, how an upload ended: the local paths with the file ids, or the error. */
    public interface UploadCallback {
        void onUploadSuccess(List<String> list, List<String> filesId);

        void onUploadFailed(String msg);
    }

    private final List<UploadCallback> callbacks = new ArrayList<>();

    public void addUploadCallback(UploadCallback callback) {
        callbacks.add(callback);
    }

    public void removeUploadCallback(UploadCallback callback) {
        callbacks.remove(callback);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void upload(final List<String> paths, final boolean temporary, final String appId, final String bizType) {
        final List<String> fileIds = new ArrayList<>();
        AsyncExecutor.execute(paths, new AsyncExecutor.AsyncCallback<List<String>>() {
            @Override
            public void runInBackground(List<String> files) throws AbsException {
                String base = NetworkExecutor.getEndpoint();
                String url = base.endsWith("/") ? base + PATH : base + "/" + PATH;
                for (String path : files) {
                    fileIds.add(uploadOne(url, new File(path), temporary, appId, bizType));
                }
            }

            @Override
            public void onSuccess(List<String> files) {
                if (listener != null) {
                    listener.onUploadSuccess(files, fileIds);
                }
                // a copy: callbacks remove themselves when told
                for (UploadCallback callback : new ArrayList<>(callbacks)) {
                    callback.onUploadSuccess(files, fileIds);
                }
            }

            @Override
            public void onFail(List<String> files, AbsException exception) {
                Logger.e(TAG, "upload failed: " + exception.getMessage());
                if (listener != null) {
                    listener.onUploadError(exception.getMessage());
                }
                for (UploadCallback callback : new ArrayList<>(callbacks)) {
                    callback.onUploadFailed(exception.getMessage());
                }
            }
        });
    }

    private static String uploadOne(String url, File file, boolean temporary, String appId, String bizType)
            throws AbsException {
        if (!file.isFile()) {
            throw new AbsException("no such file: " + file);
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .addFormDataPart("bizType", bizType == null ? "" : bizType)
                .addFormDataPart("temporary", String.valueOf(temporary));
        if (!TextUtils.isEmpty(appId)) {
            body.addFormDataPart("appId", appId);
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                throw new AbsException("HTTP " + response.code());
            }
            JSONObject json = new JSONObject(responseBody.string());
            JSONObject data = json.optJSONObject("data");
            String fileId = data == null ? null : data.optString("fileId", null);
            if (!json.optBoolean("success", false) || TextUtils.isEmpty(fileId)) {
                throw new AbsException(json.optString("error", "upload refused"));
            }
            return fileId;
        } catch (IOException e) {
            throw new AbsException(String.valueOf(e.getMessage()), e);
        } catch (org.json.JSONException e) {
            throw new AbsException("bad reply: " + e.getMessage(), e);
        }
    }
}
