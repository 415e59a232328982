/*
 * Answers file API calls made to the <api> path segment, all on KdFileInfo. Most branches
 * URL-decode the "fileInfo" parameter, after ResourceUtils.safeString, and parse it with
 * fromRouter. Depending on the call, it opens the cached local copy, checks the cache, records a
 * finished download or runs a "more" action chosen by a numeric type. Exceptions in the
 * try-wrapped branches go to result.onError and Logger.error. buildStorageData and
 * isSafeDownloadable support the download and open branches.
 */
package app.router

import android.app.Activity
import android.net.Uri
import android.text.TextUtils

import com.didi.drouter.annotation.Router
import com.melvenix.android.config.ShareFileConfig
import com.melvenix.android.domain.KdFileInfo
import com.dornemex.eas.eclite.cache.Cache
import com.yhej.yzj.R
import com.galvonex.filemanager.bean.YzjStorageData
import com.galvonex.utils.MediaFileUtils
import com.galvonex.utils.OfficeFileHelper
import com.galvonex.utils.dialog.DialogUtils
import com.galvonex.docrest.safeconfig.FileSafeUtils

import app.files.FileOpenHelper
import app.files.FileSender

import db.ActivityIntentTools
import db.FileUtils2
import db.ResourceUtils
import db.StringUtils
import db.ToastUtils

import files.FileMoreActions

import dm.FileCacheManager

import apirouter.ApiCall
import apirouter.ApiResult
import apirouter.ApiRouter

import logging.Logger

import config.AppConfig

@Router(
    uri = "cloudhub://file/api/<api>",
    thread = 1,
    hold = true
)
class FileRouter : ApiRouter() {
    override fun onCall(call: ApiCall, result: ApiResult) {
        when (call.getApi()) {
            "openLocalFile" -> {
                try {
                    val kdFileInfo =
                        KdFileInfo.fromRouter(Uri.decode(ResourceUtils.safeString(call.getParam("fileInfo"))))
                    val localPath = FileCacheManager.getLocalPath(kdFileInfo)

                    // A missing local file is still reported through onSuccess, but with the
                    // message string. Callers must tell this apart from the true returned when the
                    // file opens.
                    if (!FileUtils2.exists(localPath)) {
                        ToastUtils.show(R.string.fm_file_delete)
                        with(getContext()) {
                            result.onSuccess(getString(R.string.fm_file_delete))
                        }
                        return
                    }
                    val context = getContext()
                    // The third argument is the negation of isSafeDownloadable. It is true when
                    // file detail is off, or when the file has neither a fileId nor a
                    // noFileIdDownloadUrl.
                    FileOpenHelper.openFile(context, kdFileInfo, !isSafeDownloadable(kdFileInfo))
                    result.onSuccess(true)
                } catch (e: Exception) {
                    result.onError(e.message)
                    Logger.error(e.message)
                }
            }

            "checkFileExistDb" -> {
                val kdFileInfo =
                    KdFileInfo.fromRouter(Uri.decode(ResourceUtils.safeString(call.getParam("fileInfo"))))
                // Returns whatever checkFileCached gives for the decoded file info.
                result.onSuccess(FileOpenHelper.checkFileCached(kdFileInfo))
            }

            "sucDownloadFileFlow" -> {
                try {
                    val kdFileInfo =
                        KdFileInfo.fromRouter(Uri.decode(ResourceUtils.safeString(call.getParam("fileInfo"))))
                    // The repeat value comes from the download name and is set before
                    // saveFileInfo, so the saved record includes it. After saving, the storage
                    // data is built and saved, and the local path is computed, scanned as media
                    // and handed to FileSender with the file's extension.
                    kdFileInfo.setFileNameRepeatValue(
                        FileCacheManager.getRepeatValue(
                            kdFileInfo.downloadFileNameCompat
                        )
                    )
                    FileCacheManager.saveFileInfo(kdFileInfo)
                    val storageData = buildStorageData(kdFileInfo)
                    val filePath = FileCacheManager.getLocalPath(kdFileInfo)
                    MediaFileUtils.scanMediaFile(filePath)
                    FileSender.send(filePath, storageData.fileExt, null)
                    result.onSuccess(true)
                } catch (e: Exception) {
                    result.onError(e.message)
                    Logger.error(e.message)
                }
            }

            "moreFunc" -> {
                try {
                    val kdFileInfo =
                        KdFileInfo.fromRouter(Uri.decode(ResourceUtils.safeString(call.getParam("fileInfo"))))
                    // The numeric "type" picks the action. A value that matches no case does
                    // nothing, yet still reaches onSuccess(true).
                    when (ResourceUtils.parseInt(call.getParam("type"))) {
                        0 -> {
                            // Every action except type 1 needs the context to be an Activity that
                            // is not finishing; otherwise it is silently skipped.
                            if (getContext() is Activity) {
                                if (!DialogUtils.isFinishing(getContext())) {
                                    FileMoreActions.favorite(
                                        getContext() as Activity,
                                        kdFileInfo
                                    )
                                }
                            }
                        }
                        1 -> {
                            // Follow needs no Activity, so it runs whatever the context is.
                            FileMoreActions.follow(kdFileInfo)
                        }
                        2 -> {
                            if (getContext() is Activity) {
                                if (!DialogUtils.isFinishing(getContext())) {
                                    ActivityIntentTools.forwardFile(
                                        getContext(),
                                        kdFileInfo,
                                        ShareFileConfig.TYPE_YZJ == ShareFileConfig.getDocFileType(kdFileInfo),
                                        true
                                    )
                                }
                            }
                        }
                        3 -> {
                            if (getContext() is Activity) {
                                if (!DialogUtils.isFinishing(getContext())) {
                                    FileMoreActions.send(getContext(), kdFileInfo)
                                }
                            }
                        }
                        4 -> {
                            if (getContext() is Activity) {
                                if (!DialogUtils.isFinishing(getContext())) {
                                    // The preview opens only when checkWpsInstalled returns true.
                                    if (OfficeFileHelper.checkWpsInstalled(
                                            getContext() as Activity,
                                            false
                                        )
                                    ) {
                                        FileOpenHelper.previewDocumentFile(getContext(), kdFileInfo)
                                    }
                                }
                            }
                        }
                        5 -> {
                            if (getContext() is Activity) {
                                if (!DialogUtils.isFinishing(getContext())) {
                                    // Types 5 and 6 differ only in the last argument to
                                    // openOrShareFile: false for type 5 and true for type 6.
                                    FileOpenHelper.openOrShareFile(getContext(), kdFileInfo, false)
                                }
                            }
                        }
                        6 -> {
                            if (getContext() is Activity) {
                                if (!DialogUtils.isFinishing(getContext())) {
                                    FileOpenHelper.openOrShareFile(
                                        getContext(),
                                        kdFileInfo,
                                        true
                                    )
                                }
                            }
                        }
                    }
                    // Success is reported even when an Activity guard skipped the action.
                    result.onSuccess(true)
                } catch (e: Exception) {
                    result.onError(e.message)
                    Logger.error(e.message)
                }
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Builds a storage record from the file info, saves it through FileCacheManager and returns
     * it. The download time comes from AppConfig, and fileKey is a fresh random id.
     */
    private fun buildStorageData(kdFileInfo: KdFileInfo): YzjStorageData {
        val storageData = YzjStorageData().apply {
            downloadTime = AppConfig.getInstance().getCurrentTime()
            fileExt = kdFileInfo.fileExt
            // A third-demon preview with a non-empty noFileIdDownloadUrl gets the third-party
            // no-file-id source. Every other file gets the common file source.
            source = if (kdFileInfo.isThirdDemonPreview
                && !TextUtils.isEmpty(kdFileInfo.noFileIdDownloadUrl)
            ) {
                YzjStorageData.generateThirdNoFileIdSource(kdFileInfo.noFileIdDownloadUrl)
            } else {
                YzjStorageData.generateCommFileSource(kdFileInfo)
            }
            fileKey = ResourceUtils.randomId()
            fileName = kdFileInfo.downloadFileNameCompat
            fileSize = kdFileInfo.fileLength
            // The source name defaults to the "other" string. A non-empty groupId uses the cached
            // group's name, and keeps the default when that group or its name is missing, without
            // falling back to kdFileInfo.sourceName. Only when groupId is empty is sourceName
            // used, if it is non-empty.
            var sourceName = ResourceUtils.getString(R.string.fm_source_name_other)
            if (!TextUtils.isEmpty(kdFileInfo.groupId)) {
                val group = Cache.getGroup(kdFileInfo.groupId)
                if (group != null && !TextUtils.isEmpty(group.groupName)) {
                    sourceName = group.groupName
                }
            } else if (!TextUtils.isEmpty(kdFileInfo.sourceName)) {
                sourceName = kdFileInfo.sourceName
            }
            this.sourceName = sourceName
            displayName = FileCacheManager.getDisplayName(kdFileInfo)
        }
        FileCacheManager.saveStorageData(storageData)
        return storageData
    }

    /**
     * True only when file detail is open and the file has either a fileId or a
     * noFileIdDownloadUrl.
     */
    private fun isSafeDownloadable(kdFileInfo: KdFileInfo): Boolean {
        return FileSafeUtils.isFileDetailOpen()
            && (!StringUtils.isEmpty(kdFileInfo.fileId) || !StringUtils.isEmpty(kdFileInfo.noFileIdDownloadUrl))
    }
}
