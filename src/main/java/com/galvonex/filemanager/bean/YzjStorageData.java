package com.galvonex.filemanager.bean;

import java.io.Serializable;

/**
 * One file kept in the app's download store: its key, name, extension and size, and when it was
 * downloaded.
 */
public class YzjStorageData implements Serializable {
    public String fileKey;
    public String fileName;
    public String fileExt;
    public long fileSize;
    public long downloadTime;
}
