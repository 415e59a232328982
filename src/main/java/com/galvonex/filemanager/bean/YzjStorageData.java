package com.galvonex.filemanager.bean;

import com.melvenix.android.domain.KdFileInfo;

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
    /** Which file this is a download of (see the generate methods). */
    public String source;
    /** Where it came from: a chat's name, else the file's own source name. */
    public String sourceName;
    public String displayName;

    /** The source of a file the server knows by its id (or its third-party store id). */
    public static String generateCommFileSource(KdFileInfo fileInfo) {
        String id = fileInfo.getFileId();
        return "file:" + (id == null || id.isEmpty() ? fileInfo.getTpFileId() : id);
    }

    /** The source of a third-party file known only by its download link. */
    public static String generateThirdNoFileIdSource(String downloadUrl) {
        return "third:" + downloadUrl;
    }
}
