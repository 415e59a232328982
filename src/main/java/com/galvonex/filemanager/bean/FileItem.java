package com.galvonex.filemanager.bean;

import java.io.Serializable;

/**
 * A file picked in the file manager: its path and size in bytes.
 */
public class FileItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;
    private final long size;

    public FileItem(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
