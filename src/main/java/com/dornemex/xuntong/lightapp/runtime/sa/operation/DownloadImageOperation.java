/*
 * Downloads an image by server id for a JS call and copies it into the app's web view image
 * folder, naming the copy after the server id. execute checks the params, may show a loading
 * dialog, adds itself as a download callback and starts the download tagged with the app id. The
 * service reports back through onDownloadComplete or onDownloadFailed. Both hide the dialog,
 * remove the callback and finish the async response. The requested server id is kept so
 * completions for other server ids are ignored.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.yhej.yzj.R;
import com.galvonex.filemanager.api.core.FileDownType;
import com.galvonex.utils.FileNameHelper;
import com.galvonex.utils.FilePathUtils;

import db.LoadingDialogManager;
import db.ResourceUtils;
import audio.AudioPlayerFactory;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import bridge.BridgeRequest;
import pc.JsResponse;

public class DownloadImageOperation extends AppIdOperation implements LightAppUploadAndDownloadService.DownloadCallback {

    DownloadImageOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    private LightAppUploadAndDownloadService downloadService;
    /**
     * Set before the download starts and compared against each completion callback.
     */
    private String requestServerId;


    /**
     * Shows the dialog only when the caller asked for it and it is not already showing.
     */
    private void showProgress(boolean show) {
        if (show && !LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().show(activity, ResourceUtils.getString(R.string.enterprise_sort_3));
        }
    }

    private static void dismissProgressDialog() {
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    private static void dismissProgressTips() {
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        super.execute(request, response);
        // Marked async because the response is finished later from a download callback.
        response.setAsync(true);

        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.finish();
            return;
        }
        // The null default makes a missing serverId fail the isEmpty check below, the same as an
        // empty string.
        String serverId = params.optString("serverId", null);
        // Defaults to 1; any non-zero value shows the dialog, and 0 hides it.
        boolean isShowProgressTips = params.optInt("isShowProgressTips", 1) != 0;
        if (TextUtils.isEmpty(serverId)) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.finish();
            return;
        }

        runOnMain(() -> showProgress(isShowProgressTips));

        downloadService = AudioPlayerFactory.getService();
        requestServerId = serverId;
        // The callback is added before the download starts so an early completion still reaches
        // this instance.
        downloadService.addCallback(this);
        downloadService.download(serverId, FileDownType.image, getAppId());
    }

    @Override
    public void onDownloadProgress(String serverId, int progress) {

    }

    @Override
    public void onDownloadComplete(String serverId, String filePath) {
        // A completion for another server id returns without removing the callback, so this
        // instance keeps waiting for its own.
        if (!TextUtils.equals(serverId, requestServerId)) {
            return;
        }
        runOnMain(DownloadImageOperation::dismissProgressTips);
        downloadService.removeCallback(this);
        File file = new File(filePath);
        if (!file.exists()) {
            response.fail(ResourceUtils.getString(R.string.local_file_not_exist));
            return;
        }

        String dir = FilePathUtils.getExternalImageWebViewPath(getAppId());
        // serverId is appended directly to the folder path, so a value such as "../x" could point
        // outside it; isInsideDir rejects that case before anything is written.
        File f = new File(dir + serverId);
        try {
            if (!isInsideDir(dir, f)) {
                response.fail(ResourceUtils.getString(R.string.js_bridge_2));
                return;
            }
            // An existing file with the same name is deleted first so the new download replaces
            // it.
            if (f.exists()) {
                f.delete();
                f = new File(dir + serverId);
            }
            FileNameHelper.copy(file.getPath(), f.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            response.fail(e.getMessage());
            return;
        }


        response.setSuccess(true);
        JSONObject resultData = new JSONObject();
        try {
            //以serverId 命名
            resultData.put("localId", serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.setData(resultData);
        response.finish();
    }

    /**
     * Finds the base folder by appending "x" to dir and taking the parent, so "/a/b/" gives /a/b
     * while "/a/b" gives /a. Both paths are then canonicalized and the target must start with the
     * base plus a separator. Example: dir "/a/b/" with target "/a/b/../c" becomes /a/b/ against
     * /a/c, so the result is false.
     */
    public static boolean isInsideDir(String dir, File target) throws IOException {
        File baseDir = new File((dir == null ? "" : dir) + "x").getAbsoluteFile().getParentFile();
        if (baseDir == null) {
            return false;
        }
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator stops a sibling such as /a/bc from matching the base /a/b.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        String targetPath = target.getAbsoluteFile().getCanonicalPath();
        return targetPath.startsWith(basePath);
    }

    /**
     * Failure messages carry no server id, so any failure reported while registered finishes this
     * response.
     */
    @Override
    public void onDownloadFailed(String msg) {
        runOnMain(DownloadImageOperation::dismissProgressDialog);
        response.setSuccess(false);
        response.setMessage(msg);
        response.finish();
        downloadService.removeCallback(this);
    }
}
