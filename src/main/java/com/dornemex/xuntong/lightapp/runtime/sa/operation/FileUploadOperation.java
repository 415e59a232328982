/*
 * Uploads a local file, identified by the localId the web page holds, and answers with the server
 * id. execute resolves the file under the app id, registers itself as upload callback on the
 * service, and starts the upload on the main thread, optionally behind a loading dialog. The
 * service then calls onUploadSuccess or onUploadFailed. Each of these sends the response and
 * unregisters the callback. uploadPath is the state that ties a success back to this request.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.yhej.yzj.R;

import common.CommonUtils;
import db.LoadingDialogManager;
import audio.AudioPlayerFactory;
import app.files.FileOpenHelper;
import bridge.BridgeRequest;
import pc.JsResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadOperation extends AppIdOperation implements LightAppUploadAndDownloadService.UploadCallback {

    /**
     * localId from the request, echoed back in the success data.
     */
    private String localId = "";

    /**
     * Absolute path of the file being uploaded; onUploadSuccess compares reported paths against
     * it.
     */
    private String uploadPath;

    private LightAppUploadAndDownloadService uploadService;

    public FileUploadOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        // The parent's execute runs before getAppId() is used below to locate the file.
        super.execute(request, response);
        this.response.setAsync(true);

        final JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(CommonUtils.getString(R.string.js_bridge_2));
            response.setCode(1);
            response.send();
            return;
        }

        // A null fallback means an absent localId fails the emptiness check below. Both parameter
        // failures use code 1.
        this.localId = params.optString("localId", null);
        // Progress tips are on by default and only an explicit 0 turns them off; for example, 2
        // still shows the dialog.
        final boolean isShowProgressTips = params.optInt("isShowProgressTips", 1) != 0;
        if (TextUtils.isEmpty(localId)) {
            response.setSuccess(false);
            response.setMessage(CommonUtils.getString(R.string.js_bridge_2));
            response.setCode(1);
            response.send();
            return;
        }

        // 根据locald 找到本地文件路径
        final File file = FileOpenHelper.findLocalFile(getAppId(), localId);
        if (!file.exists()) {
            this.response.fail(CommonUtils.getString(R.string.local_file_not_exist));
            return;
        }

        uploadPath = file.getAbsolutePath();
        uploadService = AudioPlayerFactory.getService();
        // The callback is added before the upload starts, and both result callbacks remove it
        // again.
        uploadService.addUploadCallback(this);

        runOnMain(new Runnable() {
            @Override
            public void run() {
                // 开始上传
                if (isShowProgressTips && !LoadingDialogManager.getInstance().isShowing()) {
                    // The dialog is shown only if none is already showing, so an existing one is
                    // reused rather than stacked.
                    LoadingDialogManager.getInstance().show(activity, CommonUtils.getString(R.string.enterprise_sort_3), true, true);
                }

                final List<String> fileList = new ArrayList<String>();
                fileList.add(file.getAbsolutePath());
                uploadService.uploadFiles(fileList, true, getAppId(), "temp");
            }
        });
    }

    @Override
    public void onUploadFailed(String message) {
        // 上传错误
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }
        });
        // onUploadFailed carries no path, so any reported failure ends this request.
        response.setSuccess(false);
        response.setMessage(message);
        response.send();

        uploadService.removeUploadCallback(this);
    }

    @Override
    public void onUploadSuccess(String path, String serverId, String extra) {
        // A success for a different path is ignored and leaves the callback registered, so this
        // operation keeps waiting for its own file.
        if (!TextUtils.equals(path, uploadPath)) {
            return;
        }
         // Unlike the failure path, the dialog is dismissed on the calling thread rather than
         // posted to the main thread.
         if (LoadingDialogManager.getInstance().isShowing()) {
             LoadingDialogManager.getInstance().dismiss();
         }

         // 上传成功
        response.setSuccess(true);

        final JSONObject data = new JSONObject();
        try {
            data.put("serverId", serverId);
            data.put("localId", this.localId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        response.setData(data);
        response.send();

        uploadService.removeUploadCallback(this);
    }
}
