/*
 * Runs the actions offered on a web file page (collect, share, open in WPS or another app, save to
 * cloud disk, upload to PC, forward, download) for a KdFileInfo. Each action method records its
 * kind in opType. It then acts at once when the file already has a local copy or the needed id, or
 * else starts a download through FileActionHelper. The FileLoadView callbacks show and update a
 * cancellable progress dialog. onDownloadSuccess saves cache and storage records, then resumes the
 * action named by opType, so opType and forwardRequestCode are always set before a download is
 * started.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import app.files.FileOpenHelper;
import app.files.FileSender;

import bc.FileActionHelper;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.yhej.yzj.R;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.OfficeFileHelper;

import db.ActivityIntentTools;
import db.FileDownloader;
import db.LoadingDialogManager;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import files.FileMoreActions;
import dm.FileCacheManager;
import ob.FileChangedEvent;
import config.AppConfig;
import org.greenrobot.eventbus.EventBus;

import org.jetbrains.annotations.NotNull;

/**
 * Implements both FileLoadView and FileActionHelper.FileActionCallback, and hands itself to the
 * FileActionHelper it creates, so that helper holds a reference back to this presenter.
 */
public class WebFilePresenter implements FileLoadView, FileActionHelper.FileActionCallback {
    private Activity activity;
    private KdFileInfo fileInfo;
    /**
     * Set only in onDownloadStart; onDownloadProgress dereferences it, so progress must not arrive
     * before a start.
     */
    private V9LoadingDialog loadingDialog;

    public enum OpFileType {
        none,           // 默认
        collection,     // 收藏
        share,          // 分享第三方分享
        openWps,        // 使用wps打开（办公室软件预览）
        openOther,      // 使用第三应用打开
        saveCloudDisk,  // 保存到网盘（我的网盘）
        uploadPC,       // 上传到PC
        forward,        // 转发文件到群聊单聊
        download        // 下载
    }

    /**
     * One helper per presenter; its download starts the deferred route and its cancel is wired to
     * the dialog's cancel listener.
     */
    private FileActionHelper fileActionHelper;
    /**
     * Last requested action, read by onDownloadSuccess to pick the follow-up and reset by
     * onDestroy; none falls through to the plain open branch there.
     */
    private OpFileType opType = OpFileType.none;
    /**
     * Request code of the last forward that needed a download.
     */
    private int forwardRequestCode;

    public WebFilePresenter(Activity activity, KdFileInfo fileInfo) {
        this.activity = activity;
        this.fileInfo = fileInfo;
        this.fileActionHelper = new FileActionHelper(this);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // With fileInfo cleared, a later onDownloadSuccess only dismisses the dialog and returns
        // instead of using stale file data.
        fileInfo = null;
        opType = OpFileType.none;
    }

    @Override
    public void onDownloadStart() {
        // The dialog is kept so its text can be updated and its cancel hooked below.
        loadingDialog = LoadingDialogManager.getInstance().showLoading(activity, activity.getString(R.string.ext_343));
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                fileActionHelper.cancel();
            }
        });
    }

    @Override
    public void onDownloadProgress(int percent) {
        // Non-positive values show as "0%"; e.g. 45 becomes "45%", while 0 or -1 both show "0%",
        // before being formatted into ext_344.
        String percentStr = "0%";
        if (percent > 0) {
            percentStr = percent + "%";
        }
        loadingDialog.setText(String.format(activity.getString(R.string.ext_344), percentStr));
    }

    @Override
    public void onDownloadFailed() {
        LoadingDialogManager.getInstance().dismiss();
        Toast.makeText(activity, R.string.file_download_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloadSuccess() {
        LoadingDialogManager.getInstance().dismiss();

        // fileInfo is null after onDestroy; the dialog has already been dismissed above.
        if (fileInfo == null) {
            return;
        }
        // 保存缓存记录
        FileCacheManager.saveCacheRecord(fileInfo);

        // Built first because it also saves the storage record and supplies the fileExt used for
        // the MIME type below.
        YzjStorageData storageData = buildStorageData();

        String path = FileCacheManager.getLocalPath(fileInfo);
        // 扫描显示到系统图库
        MediaFileUtils.scanMediaFile(path);
        // 设置mime
        FileSender.setMimeType(path, storageData.fileExt, null);
        // Posts a FileChangedEvent on the default EventBus so subscribers learn of the newly
        // cached file.
        EventBus.getDefault().post(new FileChangedEvent());

        // openOther, collection and none have no branch of their own and reach the final else,
        // opening with false; share opens the same way but with true.
        if (opType == OpFileType.download) {
            // Looked up again here; the toast is skipped when no existing local path is found.
            String localPath = FileOpenHelper.getExistingLocalPath(fileInfo);
            if (!TextUtils.isEmpty(localPath)) {
                showSavePicSuccess(activity, localPath);
            }
        } else if (opType == OpFileType.openWps) {
            // Nothing is opened when the WPS check fails.
            if (OfficeFileHelper.checkWpsInstalled(activity, false)) {
                FileOpenHelper.previewDocumentFile(activity, fileInfo);
            }
        } else if (opType == OpFileType.share) {
            FileOpenHelper.openFile(activity, fileInfo, true);
        } else if (opType == OpFileType.uploadPC) {
            // downloadAndUploadPc re-checks the local path and, when one is found, hands it to
            // FileDownloader with onUploadDownloaded as the callback.
            downloadAndUploadPc(fileInfo);
        } else if (opType == OpFileType.forward) {
            // The request code passed to forward is kept across the download, so the resumed
            // forward uses the caller's requested mode.
            downloadAndForward(forwardRequestCode, fileInfo);
        } else if (opType == OpFileType.saveCloudDisk) {
            // Same re-entry as the uploadPC branch, ending in onSaveCloudDownloaded when a local
            // path is found.
            downloadAndSaveToCloud(fileInfo);
        } else {
            FileOpenHelper.openFile(activity, fileInfo, false);
        }
    }

    @Override
    public void onFileDetail(FileDetail fd, Runnable callback) {

    }

    /**
     * 收藏
     */
    public void collect() {
        // collect calls FileMoreActions directly and does not start a download through the helper.
        opType = OpFileType.collection;
        try {
            FileMoreActions.collect(activity, fileInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享，弹出第三方分享
     */
    public void share(Context context, KdFileInfo fileInfo) {
        // A null argument does nothing and leaves opType unchanged. The parameter shadows the
        // field, and onDownloadSuccess later acts on the field, not on this argument.
        if (fileInfo != null) {
            opType = OpFileType.share;
            // Without a local copy the share sheet opens from onDownloadSuccess after the
            // download; with one it opens at once with true.
            String localPath = FileOpenHelper.getExistingLocalPath(fileInfo);
            if (StringUtils.isEmpty(localPath)) {
                fileActionHelper.download(fileInfo);//下载文件
            } else {
                FileOpenHelper.openFile(context, fileInfo, true);
            }
        }
    }

    /**
     * 使用wps打开
     */
    public void openInWps(Context context, KdFileInfo fileInfo) {
        if (fileInfo != null) {
            opType = OpFileType.openWps;
            String localPath = FileOpenHelper.getExistingLocalPath(fileInfo);
            if (StringUtils.isEmpty(localPath)) {
                fileActionHelper.download(fileInfo);//下载文件
            } else {
                // The WPS check uses the activity field while the preview uses the passed context.
                if (OfficeFileHelper.checkWpsInstalled(activity, false)) {
                    FileOpenHelper.previewDocumentFile(context, fileInfo);
                }
            }
        }
    }

    /**
     * 使用其他应用打开
     */
    public void openOther(Context context, KdFileInfo fileInfo) {
        if (fileInfo != null) {
            // After a download this ends in the default open with false, the same call made
            // directly here.
            opType = OpFileType.openOther;
            String localPath = FileOpenHelper.getExistingLocalPath(fileInfo);
            if (StringUtils.isEmpty(localPath)) {
                fileActionHelper.download(fileInfo);//下载文件
            } else {
                FileOpenHelper.openFile(context, fileInfo, false);
            }
        }
    }

    /**
     * 保存到网盘
     */
    public void saveToCloudDisk(Context context, KdFileInfo fileInfo) {
        if (fileInfo != null) {
            // With a file id the save is requested at once; without one, opType is recorded and
            // the local-copy route is taken.
            if (!TextUtils.isEmpty(fileInfo.getFileId())) {
                FileMoreActions.saveToCloudDisk(fileInfo);
            } else {
                opType = OpFileType.saveCloudDisk;
                downloadAndSaveToCloud(fileInfo);
            }
        }
    }

    /**
     * 上传到PC
     */
    public void uploadPC(Context context, KdFileInfo fileInfo) {
        if (fileInfo != null) {
            // Same split as saveToCloudDisk: a file id uploads at once, otherwise uploadPC is
            // recorded and the download route is used.
            if (!TextUtils.isEmpty(fileInfo.getFileId())) {
                FileMoreActions.uploadToPc(context, fileInfo);
            } else {
                opType = OpFileType.uploadPC;
                downloadAndUploadPc(fileInfo);
            }
        }
    }

    /**
     * 转发到群聊，单聊
     */
    public void forward(Context context, int requestCode, KdFileInfo fileInfo) {
        if (fileInfo != null) {
            // Either id is enough to forward directly; only a file with neither is downloaded
            // first. E.g. an empty fileId with a non-empty tpFileId goes straight to sendFile.
            boolean hasFileId = !TextUtils.isEmpty(fileInfo.getFileId());
            boolean hasTpFileId = !TextUtils.isEmpty(fileInfo.getTpFileId());
            if (!hasFileId && !hasTpFileId) {
                opType = OpFileType.forward;
                forwardRequestCode = requestCode;
                downloadAndForward(requestCode, fileInfo);
            } else {
                sendFile(context, requestCode, fileInfo);
            }
        }
    }

    private void showSavePicSuccess(final Context context, final String path) {
        // The saved path is formatted into the success string and shown as a toast.
        String showPath = String.format(ResourceUtils.getString(R.string.top_text_share_save_pic_success), path);
        ToastUtils.showMessage(context, showPath);
    }

    private void sendFile(Context context, int requestCode, KdFileInfo fileInfo) {
        // requestCode 1 gives true for the third argument and any other code false; the fourth
        // argument is always true.
        ActivityIntentTools.forwardFile(context, fileInfo, requestCode == 1, true);
    }

    /**
     * Static, so the failure toast uses the application context rather than the activity.
     */
    private static void onSaveCloudDownloaded(boolean success, KdFileInfo fileInfo, String savePath, boolean hasInitUA) {
        if (success) {
            FileMoreActions.saveToCloudDisk(fileInfo);
        } else {
            Context context = MelvenixApplication.getAppContext();
            ToastUtils.show(context, R.string.toast_27);
        }
    }

    private void onUploadDownloaded(boolean success, KdFileInfo fileInfo, String savePath, boolean hasInitUA) {
        if (success) {
            FileMoreActions.uploadToPc(activity, fileInfo);
        } else {
            Context context = MelvenixApplication.getAppContext();
            ToastUtils.show(context, R.string.toast_27);
        }
    }

    /**
     * requestCode is carried through from downloadAndForward, so sendFile gets the same third
     * argument as a direct forward would.
     */
    private void onForwardDownloaded(int requestCode, boolean success, KdFileInfo fileInfo, String savePath, boolean hasInitUA) {
        if (success) {
            sendFile(activity, requestCode, fileInfo);
        } else {
            Context context = MelvenixApplication.getAppContext();
            ToastUtils.show(context, R.string.toast_27);
        }
    }

    /**
     * 下载完成后，转发文件
     */
    private void downloadAndForward(final int requestCode, final KdFileInfo fileInfo) {
        // With no local copy the helper downloads and the flow resumes in onDownloadSuccess; with
        // one, the path goes to FileDownloader, whose callback finishes the forward.
        String path = FileOpenHelper.getExistingLocalPath(fileInfo);
        if (StringUtils.isEmpty(path)) {
            //本地没有数据，下载文件
            fileActionHelper.download(fileInfo);
        } else {
            FileDownloader.download(path, fileInfo, (success, fileInfo1, savePath, hasInitUA) -> {
                // The callback's fileInfo1 is what gets forwarded, not the captured fileInfo.
                WebFilePresenter.this.onForwardDownloaded(requestCode, success, fileInfo1, savePath, hasInitUA);
            }, true);
        }
    }

    /**
     * 下载完成后，保存到网盘
     */
    private void downloadAndSaveToCloud(final KdFileInfo fileInfo) {
        // Same two routes as downloadAndForward, finishing in the static onSaveCloudDownloaded.
        String path = FileOpenHelper.getExistingLocalPath(fileInfo);
        if (StringUtils.isEmpty(path)) {
            // 本地没有数据，下载文件
            fileActionHelper.download(fileInfo);
        } else {
            FileDownloader.download(path, fileInfo, (success, fileInfo1, savePath, hasInitUA) -> {
                WebFilePresenter.onSaveCloudDownloaded(success, fileInfo1, savePath, hasInitUA);
            }, true);
        }
    }

    /**
     * 下载完成后，上传PC
     */
    private void downloadAndUploadPc(final KdFileInfo fileInfo) {
        // Same two routes again, finishing in onUploadDownloaded.
        String path = FileOpenHelper.getExistingLocalPath(fileInfo);
        if (StringUtils.isEmpty(path)) {
            // 本地没有数据，下载文件
            fileActionHelper.download(fileInfo);
        } else {
            FileDownloader.download(path, fileInfo, (success, fileInfo1, savePath, hasInitUA) -> {
                WebFilePresenter.this.onUploadDownloaded(success, fileInfo1, savePath, hasInitUA);
            }, true);
        }
    }

    /**
     * Builds the record from the fileInfo field, which must be non-null, and persists it through
     * FileCacheManager before returning it.
     */
    @NotNull
    private YzjStorageData buildStorageData() {
        YzjStorageData storageData = new YzjStorageData();
        storageData.downloadTime = AppConfig.getInstance().getCurrentTime();
        storageData.fileExt = fileInfo.getFileExt();
        // 生成source
        if (fileInfo.isThirdDemonPreview() && !TextUtils.isEmpty(fileInfo.getNoFileIdDownloadUrl())) {
            storageData.source = YzjStorageData.generateThirdNoFileIdSource(fileInfo.getNoFileIdDownloadUrl());
        } else {
            storageData.source = YzjStorageData.generateCommFileSource(fileInfo);
        }
        // A new random key is generated on every call.
        storageData.fileKey = ResourceUtils.randomId();
        storageData.fileName = fileInfo.getDownloadFileNameCompat();
        storageData.fileSize = fileInfo.getFileLength();
        // Precedence: a cached group's non-empty name when groupId is set, else getSourceName when
        // groupId is empty, else this default. E.g. a groupId whose group is not cached keeps the
        // default even if getSourceName is non-empty.
        String sourceName = ResourceUtils.getString(R.string.fm_source_name_other);
        if (!TextUtils.isEmpty(fileInfo.getGroupId())) {
            Group group = Cache.getGroup(fileInfo.getGroupId());
            if (group != null && !TextUtils.isEmpty(group.groupName)) {
                sourceName = group.groupName;
            }
        } else if (!TextUtils.isEmpty(fileInfo.getSourceName())) {
            sourceName = fileInfo.getSourceName();
        }
        storageData.sourceName = sourceName;
        storageData.displayName = FileCacheManager.getDisplayName(fileInfo);
        FileCacheManager.saveStorageData(storageData);
        return storageData;
    }
}
