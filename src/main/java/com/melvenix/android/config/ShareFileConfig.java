/*
 * Holds the sharing options for a file as a Serializable value: whether download is blocked, a
 * source code and the file info. A static helper sorts a file into one of three share types.
 */
package com.melvenix.android.config;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;

import db.StringUtils;

import java.io.Serializable;

public class ShareFileConfig implements Serializable {
    /*************************************************
     * 分享类型
     **********************************************************************************************/
    public static final int TYPE_YZJ = 1;
    public static final int TYPE_YUN_PAN = 2;
    public static final int TYPE_THIRD = 3;

    /**
     * 是否禁止下载
     */
    private boolean mDownloadDisabled;
    /**
     * getDefault sets this to 0.
     */
    private int mSourceFrom;
    private KdFileInfo mKdFileInfo;

    public static ShareFileConfig getDefault() {
        ShareFileConfig config = new ShareFileConfig();
        config.setDownloadDisabled(false);
        config.setSourceFrom(0);
        return config;
    }

    public static ShareFileConfig withParams(boolean downloadDisabled, KdFileInfo kdFileInfo, int sourceFrom) {
        ShareFileConfig config = new ShareFileConfig();
        config.setKdFileInfo(kdFileInfo);
        config.setDownloadDisabled(downloadDisabled);
        config.setSourceFrom(sourceFrom);
        return config;
    }

    public KdFileInfo getKdFileInfo() {
        return mKdFileInfo;
    }

    public int getSourceFrom() {
        return mSourceFrom;
    }

    /**
     * Inverts the stored flag, and getDefault stores false, so a default config allows download.
     */
    public boolean isDownloadAllowed() {
        return !mDownloadDisabled;
    }

    public void setDownloadDisabled(boolean downloadDisabled) {
        mDownloadDisabled = downloadDisabled;
    }

    public void setKdFileInfo(KdFileInfo kdFileInfo) {
        mKdFileInfo = kdFileInfo;
    }

    public void setSourceFrom(int sourceFrom) {
        mSourceFrom = sourceFrom;
    }

    /**
     * A null file, or one with no third-party id, not a cloud file and an empty file id, gets
     * TYPE_THIRD. A cloud file, or any file with a third-party id, gets TYPE_YUN_PAN. A file with
     * a file id, no third-party id and not a cloud file gets TYPE_YZJ.
     */
    public static int getDocFileType(KdFileInfo fileInfo) {
        int fileType = TYPE_THIRD;
        if (fileInfo != null) {
            if (StringUtils.isEmpty(fileInfo.getTpFileId()) && !fileInfo.isYunFile()) {
                if (!TextUtils.isEmpty(fileInfo.getFileId())) {
                    fileType = TYPE_YZJ;
                }
            } else {
                fileType = TYPE_YUN_PAN;
            }
        }
        return fileType;
    }


    /**
     * Always returns false.
     */
    public static boolean isShowSaveCloudDisk() {
        return false;
    }
}
