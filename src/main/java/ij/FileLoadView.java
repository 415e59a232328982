package ij;

import java.io.File;

/**
 * Sizes of local files.
 */
public final class FileLoadView {

    private FileLoadView() {
    }

    /** Length in bytes of the file at path; 0 when there is no such file. */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }
}
