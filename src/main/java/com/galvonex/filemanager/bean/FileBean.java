package com.galvonex.filemanager.bean;

import java.io.File;
import java.io.Serializable;

/**
 * A file picked in the file manager, handed to app.filepick.FileBeanCallback.
 */
public class FileBean implements Serializable {
    private final String path;
    private final String name;
    private final long size;

    public FileBean(File file) {
        this.path = file.getAbsolutePath();
        this.name = file.getName();
        this.size = file.length();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * Size in bytes when the file was picked.
     */
    public long getSize() {
        return size;
    }
}
