package com.galvonex.camera.business.request;

import com.galvonex.request.AbsDownloadFileRequest;
import com.melvenix.android.domain.KdFileInfo;

import yh.VideoFileUtils;

/**
 * Downloads the file of a video message from the messaging server into its local place.
 */
public class VideoDownloadRequest extends AbsDownloadFileRequest {
    private final KdFileInfo fileInfo;

    public VideoDownloadRequest(String server, KdFileInfo fileInfo, DownloadListener listener) {
        super(server + "ecLite/convers/file/download.action?fileId=" + fileInfo.getFileId(), listener);
        this.fileInfo = fileInfo;
    }

    @Override
    protected String getTargetPath() {
        return VideoFileUtils.getLocalPath(fileInfo);
    }

    @Override
    protected long getExpectedLength() {
        return fileInfo.getFileLength();
    }
}
