/*
 * Loads and generates file lists over the network and reports each outcome to the single
 * KdFileCallback given at construction. Both list loads go through requestFileList, which runs an
 * Rx request and delivers the response on the Android main thread; generation instead uses a
 * callback-style request sent through NetManager. Every use of the callback is null-checked, so a
 * null callback silently drops results.
 */
package com.galvonex.ui.model;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.GenKdFileRequest;
import com.galvonex.request.KdFileListRequest;

import db.StringUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class KdFileModel {
    /**
     * Listing callbacks echo back the folder id and type that were passed in, so one receiver can
     * tell loads apart; top-level loads report an empty folder id.
     */
    public interface KdFileCallback {
        void onFilesGenerated(List<KdFileInfo> list);

        void onGenerateFailed();

        void onFileListLoaded(List<KdFileInfo> fileInfoList, String fid, int type);

        void onFileListFailed(String fid, int type);
    }

    private KdFileCallback callback;

    public KdFileModel(KdFileCallback callback) {
        this.callback = callback;
    }

    /**
     * Shared path for both list loads: a null response or one that is not successful goes to
     * onFileListFailed, otherwise the result is cast to a KdFileInfo list and passed on.
     */
    private void requestFileList(Request request, final String fid, final int type) {
        NetManager.getInstance().rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        if (response != null && response.isSuccess()) {
                            if (callback != null) {
                                callback.onFileListLoaded((List<KdFileInfo>) response.getResult(), fid, type);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFileListFailed(fid, type);
                            }
                        }
                    }
                });
    }

    public void generateFiles(List<KdFileInfo> fileList) {
        // Null or empty input returns without sending a request and without any callback.
        if (fileList == null || fileList.isEmpty()) {
            return;
        }
        GenKdFileRequest request = new GenKdFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                if (callback != null) {
                    callback.onFilesGenerated(result);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onGenerateFailed();
                }
            }
        });
        // The file list is attached after construction and before the request is sent.
        request.addFileInfoList(fileList);
        NetManager.getInstance().sendRequest(request);
    }

    public void loadFileList(int type, int offset, int limit) {
        // No response callback is given here; the outcome is read from the Rx response in
        // requestFileList instead.
        KdFileListRequest request = new KdFileListRequest(null);
        request.addKeyParam("type", String.valueOf(type));
        request.addKeyParam("offset", String.valueOf(offset));
        request.addKeyParam("limit", String.valueOf(limit));
        requestFileList(request, "", type);
    }

    public void loadFolderFiles(String fid, int type, int offset, int limit) {
        // A blank folder id fails at once through onFileListFailed with the same id and type, and
        // nothing is sent.
        if (StringUtils.isBlank(fid)) {
            if (callback != null) {
                callback.onFileListFailed(fid, type);
            }
            return;
        }
        KdFileListRequest request = new KdFileListRequest(null);
        request.addKeyParam("pfolder_id", fid);
        request.addKeyParam("offset", String.valueOf(offset));
        request.addKeyParam("limit", String.valueOf(limit));
        request.addKeyParam("type", String.valueOf(type));
        requestFileList(request, fid, type);
    }
}
