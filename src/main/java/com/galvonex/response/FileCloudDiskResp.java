package com.galvonex.response;

/**
 * Result of saving a file to the user's cloud disk: the id of the saved copy.
 */
public class FileCloudDiskResp {

    private String fileId;

    public String getFileId() {
        return fileId;
    }
}
