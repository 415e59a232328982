package com.galvonex.filemanager.bean;

import java.io.Serializable;

/**
 * One open or share request of a local file: its path, the operation (0 = open/view, 1 = share/send)
 * and its extension.
 */
public class FOperateCfg implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String localFilePath;
    private final int openType;
    private final String fileExt;

    public FOperateCfg(String localFilePath, int openType, String fileExt) {
        this.localFilePath = localFilePath;
        this.openType = openType;
        this.fileExt = fileExt;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public int getOpenType() {
        return openType;
    }

    public String getFileExt() {
        return fileExt;
    }
}
